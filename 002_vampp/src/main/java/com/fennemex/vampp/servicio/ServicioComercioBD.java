/*
 * Reads, saves and deletes Comercio records by running named queries through the inherited em and
 * passing writes on to ServicioBase. Lookups return Comercio entities, Seleccion id/name pairs, or
 * ComercioModelo objects built from positional row columns. Most methods share one failure path.
 * It prints the stack trace, collects every field declared on the runtime class into a
 * name-to-text map, and hands that map and the exception to ventanaUtil.mostrar with
 * EnviarCorreoElectronicoControlador. It then usually throws ServicioExcepcion. Two queries take
 * their finca from EntradaDatos.FINCA instead of an argument.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ComercioModelo;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioComercioBD extends ServicioBase implements ServicioComercio {

    private static final Logger log = LoggerFactory.getLogger(ServicioComercioBD.class);

    /**
     * Receives the error title, the controller class and the exception/variables map in every
     * failure path that builds the field dump.
     */
    @Inject private VentanaUtil ventanaUtil;

    /**
     * Gives the first Comercio matching idComercio, or null when nothing matches. A failure is
     * also turned into null after the error dialog is raised, so a null result does not show
     * whether the row was missing or the query failed.
     */
    @Override
    public Comercio obtenerPorId(Integer idComercio) {
        try {
            List<Comercio> resultados = em.createNamedQuery("ServicioComercio.obtenerPorId()", Comercio.class)
                    .setParameter("idComercio", idComercio)
                    .getResultList();
            // getResultList is used instead of a single-result call, so zero rows give null rather
            // than an exception. When several rows match, only the first in query order is kept.
            if (resultados.isEmpty()) return null;
            else return resultados.get(0);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            // Snapshot of this service's declared fields as name to String.valueOf(value), so a
            // null field is stored as the text "null". The catch inside the loop skips any field
            // that cannot be read, so one failure does not stop the rest.
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            // The double-brace anonymous HashMap builds the argument map in place under the keys
            // EXCEPCION and VARIABLES. It captures the effectively final ex and variables.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
        }
        // Reached only after the catch block, since the try returns on both of its branches.
        return null;
    }

    /**
     * Passes the object on to ServicioBase.guardar and casts the result to Comercio. Any
     * exception, including a failed cast, is logged with the object and rethrown as BeanException,
     * without the field dump other methods build.
     */
    @Override
    @Transactional
    public Comercio guardar(Object object) {
        try {
            return (Comercio)super.guardar(object);
        }
        catch (Exception e) {
            // The exception is the last argument after the placeholder values, so SLF4J logs its
            // stack trace as well as the message.
            log.error("ServicioComercio.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Same pattern as guardar, but the failure is only printed to stderr before being wrapped in
     * BeanException.
     */
    @Override
    @Transactional
    public Comercio actualizar(Object object) {
        try {
            return (Comercio)super.actualizar(object);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    /**
     * Returns whatever Boolean ServicioBase.eliminar reports. A failure raises the error dialog
     * and then ServicioExcepcion, so false comes only from the base method itself.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            return super.eliminar(object);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error borrando el comercio.", ex);
        }
    }

    @Override
    public List<Integer> obtenerLocalizaciones(Integer idFinca) {
        try {
            // The query is untyped, so its rows are assumed to be Integer ids when assigned to
            // List<Integer>.
            List<Integer> result = em.createNamedQuery("ServicioComercio.obtenerLocalizaciones()")
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            // An empty result is turned into null, so callers must check for null rather than only
            // calling isEmpty.
            if (result.isEmpty()) return null;
            else return result;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }

    /**
     * Converts each Comercio of the finca into a Seleccion(id, nombre) in query order. No rows
     * give an empty list, not null.
     */
    @Override
    public List<Seleccion> obtenerPorFinca(Integer idFinca) {
        try {
            List<Seleccion> resultado = new ArrayList<>();
            List<Comercio> lista = em.createNamedQuery("ServicioComercio.obtenerPorFinca()", Comercio.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            for(Comercio comercio : lista) {
                resultado.add(new Seleccion(comercio.getId(), comercio.getNombre()));
            }
            return resultado;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }

    /**
     * Like obtenerPorFinca, with the extra tipo filter. For example, a finca with two comercios of
     * the given tipo yields two Seleccion entries.
     */
    @Override
    public List<Seleccion> obtenerPorTipo(Integer idFinca, Integer tipo){
        try {
            List<Seleccion> resultado = new ArrayList<>();
            List<Comercio> lista = em.createNamedQuery("ServicioComercio.obtenerPorTipo()", Comercio.class)
                    .setParameter("idFinca", idFinca)
                    .setParameter("tipo", tipo)
                    .getResultList();
            for(Comercio comercio : lista) {
                resultado.add(new Seleccion(comercio.getId(), comercio.getNombre()));
            }
            return resultado;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }

    /**
     * All three arguments are bound as query parameters. Only the first match is returned, and
     * null when there is none.
     */
    @Override
    public Comercio obtenerPorNombreTipo(String nombre, Integer tipo, Integer idFinca) {
        try {
            List<Comercio> comercio = em.createNamedQuery("ServicioComercio.obtenerPorNombreTipo()", Comercio.class)
                    .setParameter("nombre", nombre)
                    .setParameter("idFinca", idFinca)
                    .setParameter("tipo", tipo)
                    .getResultList();
            if (comercio.isEmpty())
                return null;
            return comercio.get(0);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public ComercioModelo obtenerPorCodigoTipo(String codigo, Integer tipoComercio) {
        try {
            // The finca is fixed to EntradaDatos.FINCA, so only codigo and tipoComercio come from
            // the caller.
            List<Object[]> resultados = em.createNamedQuery("ServicioComercio.obtenerPorCodigoTipo()")
                    .setParameter("codigo", codigo)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("tipo", tipoComercio)
                    .getResultList();
            if (resultados.isEmpty())
                return null;
            ComercioModelo comercio = new ComercioModelo();
            // Only the first row is read. Its columns are read by position: 0 id, 1 codigo, 2
            // nombre, 3 telefono, 4 direccion, 5 idLocalizacion, 6 email. This order must match
            // the named query's select list.
            Object[] resultado = resultados.get(0);
            comercio.setId(Util.convertirAInteger(resultado[0]));
            comercio.setCodigo(Util.convertirAString(resultado[1]));
            comercio.setNombre(Util.convertirAString(resultado[2]));
            comercio.setTelefono(Util.convertirAString(resultado[3]));
            comercio.setDireccion(Util.convertirAString(resultado[4]));
            // The label comes from the tipoComercio argument, not from the row. For example, a
            // tipoComercio equal to TIPO_COMERCIO_MATADERO gives "Matadero", and a value matching
            // none of the three constants gives "Otro".
            comercio.setTipo(tipoComercio == EntradaDatos.TIPO_COMERCIO_SUBASTA ? "Subasta" :
                    tipoComercio == EntradaDatos.TIPO_COMERCIO_MATADERO ? "Matadero" :
                            tipoComercio == EntradaDatos.TIPO_COMERCIO_FINCA ? "Finca" :
                                    "Otro");
            comercio.setIdLocalizacion(Util.convertirAInteger(resultado[5]));
            comercio.setEmail(Util.convertirAString(resultado[6]));
            return comercio;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Lists every comercio of the fixed finca EntradaDatos.FINCA with the given tipo as
     * ComercioModelo objects. No rows give an empty list.
     */
    @Override
    public List<ComercioModelo> consultarComerciosFincaTipo(Integer tipo) {
        try {
            List<Object[]> resultados = em.createNamedQuery("ServicioComercio.consultarComerciosFincaTipo()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("tipo", tipo)
                    .getResultList();
            List<ComercioModelo> comercios = new ArrayList<>();
            resultados.forEach(resultado -> {
                ComercioModelo comercio = new ComercioModelo();
                // Only columns 0 to 4 are read here, so idLocalizacion and email stay as
                // ComercioModelo's constructor leaves them.
                comercio.setId(Util.convertirAInteger(resultado[0]));
                comercio.setCodigo(Util.convertirAString(resultado[1]));
                comercio.setNombre(Util.convertirAString(resultado[2]));
                comercio.setTelefono(Util.convertirAString(resultado[3]));
                comercio.setDireccion(Util.convertirAString(resultado[4]));
                // The same tipo-to-label mapping as obtenerPorCodigoTipo, applied to every row
                // from the single tipo argument.
                comercio.setTipo(tipo == EntradaDatos.TIPO_COMERCIO_SUBASTA ? "Subasta" :
                        tipo == EntradaDatos.TIPO_COMERCIO_MATADERO ? "Matadero" :
                                tipo == EntradaDatos.TIPO_COMERCIO_FINCA ? "Finca" :
                                        "Otro");
                comercios.add(comercio);
            });
            return comercios;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }
                catch(Exception e) {
                    // No hacer nada
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
