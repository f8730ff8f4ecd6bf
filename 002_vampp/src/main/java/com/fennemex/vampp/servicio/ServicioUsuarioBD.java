/*
 * Reads, deletes, saves and updates Usuario records through named queries and the entity manager
 * em supplied by ServicioBase. Each public method runs its database call inside a try block. On
 * any exception it prints the stack trace, collects the current values of this class's own
 * declared fields by reflection, and opens a window driven by EnviarCorreoElectronicoControlador
 * with that exception and those values. It then throws a wrapped exception, so the caller still
 * sees the failure. The write methods carry Guice's @Transactional, so their changes run inside a
 * transaction, and several lookups return null rather than an empty result when nothing matches.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioUsuarioBD extends ServicioBase implements ServicioUsuario {
    private static final Logger log = LoggerFactory.getLogger(ServicioUsuarioBD.class);

    /**
     * Used only on the error path, to open the window that receives the exception and the field
     * dump.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public Usuario obtenerPorCuenta(String cuenta) {
        try {
            // The cuenta parameter is bound by name, and getResultList is used instead of
            // getSingleResult so that zero or several matches do not throw.
            List<Usuario> listaResultado = em.createNamedQuery("ServicioUsuario.obtener()")
                    .setParameter("cuenta", cuenta).getResultList();
            // No match yields null, so callers must test for null. With several matches only the
            // first row in query order is returned; for example, two rows for one cuenta give the
            // first.
            if (listaResultado == null || listaResultado.isEmpty()) {
                return null;
            }
            return listaResultado.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Builds a map of field name to String.valueOf(value) for every field declared
            // directly on the runtime class; getDeclaredFields skips inherited ones such as em,
            // and a field whose read throws is silently left out.
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            // The anonymous HashMap subclass fills the EXCEPCION and VARIABLES entries in its
            // initializer, and these are the keys the window receives.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Thrown after the window is opened, so the caller always gets a ServicioExcepcion
            // carrying the original cause.
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public Usuario obtenerPorCorreo(String correo) {
        try {
            // Same lookup pattern as obtenerPorCuenta, keyed on the correo parameter: null on no
            // match, the first row otherwise.
            List<Usuario> listaResultado = em.createNamedQuery("ServicioUsuario.obtenerPorCorreo()")
                    .setParameter("correo", correo).getResultList();
            if (listaResultado == null || listaResultado.isEmpty()) {
                return null;
            }
            return listaResultado.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario por correo", ex);
        }
    }

    @Override
    public List<Usuario> obtenerUsuarios() {
        try {
            // Unlike the other list lookups, the query result is returned as is, so no users gives
            // an empty list rather than null.
            return em.createNamedQuery("ServicioUsuario.obtenerUsuarios()").getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public List<Usuario> obtenerUsuariosLicencia(Integer idLicencia) {
        try {
            List<Usuario> listaResultado = em.createNamedQuery("ServicioUsuario.obtenerUsuariosLicencia()")
                    .setParameter("idLicencia", idLicencia).getResultList();
            // An empty result is turned into null here, so code iterating the users of a license
            // must check for null first.
            if (listaResultado == null || listaResultado.isEmpty()) {
                return null;
            }
            return listaResultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public List<Usuario> obtenerUsuariosFinca(Integer idFinca) {
        try {
            List<Usuario> listaResultado = em.createNamedQuery("ServicioUsuario.obtenerUsuariosFinca()")
                    .setParameter("idFinca", idFinca).getResultList();
            // Same empty-to-null rule as obtenerUsuariosLicencia, applied to the users of one
            // finca.
            if (listaResultado == null || listaResultado.isEmpty()) {
                return null;
            }
            return listaResultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    @Transactional
    public Integer eliminarUsuario(Integer idUsuario) {
        try {
            // executeUpdate returns the number of rows affected, which is 0 when no user has that
            // id. JPA only allows it inside an active transaction, and the @Transactional on this
            // method supplies one.
            Integer totalRegistros = em.createNamedQuery("ServicioUsuario.eliminarUsuario()")
                    .setParameter("idUsuario", idUsuario).executeUpdate();
            return totalRegistros;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando el usuario", ex);
        }
    }

    public List<Usuario> obtenerUsuariosPorPerfil(String perfil){
        try {
            return em.createNamedQuery("ServicioUsuario.obtenerUsuariosPorPerfil()").setParameter("perfil", perfil).getResultList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    @Transactional
    public Usuario guardarUsuario(Usuario u) {
        try {
            // persist makes u managed, so u itself is returned and holds any generated values once
            // flushed.
            em.persist(u);
            // flush forces the insert now, so constraint or mapping errors are raised inside this
            // try and reported, rather than later at commit.
            em.flush();
            return u;
        }catch (Exception ex){
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Save failures are wrapped in BeanException instead of the ServicioExcepcion the
            // other methods throw.
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Usuario actualizar(Usuario usuario) {
        Usuario usuarioActualizado = null;
        try {
            // merge copies the state of usuario onto a managed instance and returns that instance.
            // Callers must use the returned object, because a detached argument stays detached.
            usuarioActualizado = em.merge(usuario);
            return usuarioActualizado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore){

                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error actualizando el usuario", ex);
        }
    }
}
