/*
 * Saves, removes and looks up GrupoRacial entities through the inherited entity manager em, and
 * builds per-farm selection lists of them. Every method handles failure the same way. It prints
 * the stack trace and copies this object's declared fields into a map of names to strings through
 * reflection. It then opens an email-sending window through ventanaUtil with the exception and
 * that map, and rethrows the error wrapped in ServicioExcepcion. guardar and eliminar are marked
 * @Transactional and flush straight away.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.GrupoRacial;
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

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioGrupoRacialBD extends ServicioBase implements ServicioGrupoRacial {

    private static final Logger log = LoggerFactory.getLogger(ServicioGrupoRacialBD.class);
    /**
     * Filled by field injection, so an instance made with the no-argument constructor outside the
     * injector has no window helper for the error path.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    public ServicioGrupoRacialBD() {
    }

    @Override
    @Transactional
    public GrupoRacial guardar(GrupoRacial grupoRacial) {
        try {
            em.persist(grupoRacial);
            // Flushing runs the insert now, so a database error is thrown inside this try block
            // and goes through the catch below.
            em.flush();
            return grupoRacial;
        } catch (Exception ex) {
            ex.printStackTrace();
            //Enviar correo con la excepcion
            final Exception excepcion = ex;
            Map<String, String> variables = new HashMap<>();
            // Reads each field declared on the runtime class, here log and ventanaUtil, and stores
            // its String.valueOf text. A field that cannot be read is left out of the map, and no
            // error is raised.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The window gets the exception under "EXCEPCION" and the field map under "VARIABLES".
            // A double-brace anonymous HashMap builds that map.
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", excepcion);
                    put("VARIABLES", variables);
                }
            });
            // The exception is rethrown after the window is shown, so the caller still sees the
            // failure.
            throw new ServicioExcepcion("Ocurrió un error guardando el grupo racial", ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(GrupoRacial grupoRacial) {
        try {
            // JPA remove needs a managed entity. Passing a detached one throws, and that is caught
            // and wrapped below like any other error.
            em.remove(grupoRacial);
            em.flush();
            // Never returns false: a failure throws ServicioExcepcion instead.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            //Enviar correo con la excepcion
            final Exception excepcion = ex;
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", excepcion);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error eliminando el grupo racial", ex);
        }
    }

    @Override
    public GrupoRacial obtenerPorFincaRaza(String codigo) {
        try {
            // The farm comes from the EntradaDatos.FINCA constant, not from a parameter as in
            // consultarPorFinca.
            List<GrupoRacial> grupoRacial = em
                    .createNamedQuery("ServicioGrupoRacial.obtenerPorFincaRaza()", GrupoRacial.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("codigo", codigo)
                    .getResultList();
            // No match gives null. With several matches, the first row in the query's order is
            // returned.
            if (grupoRacial.isEmpty()) {
                return null;
            } else {
                return grupoRacial.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            //Enviar correo con la excepcion
            final Exception excepcion = ex;
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", excepcion);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> consultarPorFinca(Integer idFinca) {
        List<Seleccion> seleccionRazas = new ArrayList<>();
        try {
            // Untyped named query. Each row is an Object[] with the key at index 0 and the label
            // at index 1, which aString from ServicioBase turns into text.
            List<Object[]> listaRazas = em
                    .createNamedQuery("ServicioGrupoRacial.consultarPorFinca()")
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            // An empty result gives an empty list, not null.
            listaRazas.forEach(razas -> {
                seleccionRazas.add(new Seleccion(razas[0], aString(razas[1])));
            });
            return (seleccionRazas);
        } catch (Exception ex) {
            ex.printStackTrace();
            //Enviar correo con la excepcion
            final Exception excepcion = ex;
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", excepcion);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de grupo racial", ex);
        }
    }
}
