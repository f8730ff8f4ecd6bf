/*
 * Looks up, saves, updates and deletes Funcionario records. It runs named queries and calls the
 * ServicioBase operations, then turns each returned Funcionario into either a Seleccion id/name
 * pair or a FuncionarioModelo copy. Lookups that expect one record read the whole result list and
 * return its first element, or null when the list is empty. Every query method and eliminar share
 * one failure path: print the stack trace, snapshot this object's declared fields as text, ask
 * ventanaUtil to open the email window with the exception and that snapshot, then throw
 * ServicioExcepcion. guardar and actualizar skip the window and wrap failures in BeanException,
 * and those two plus eliminar carry Guice's @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.FuncionarioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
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

public class ServicioFuncionarioBD extends ServicioBase implements ServicioFuncionario{
    /**
     * Used only by guardar to log a failed save; every other failure path prints its stack trace
     * instead.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioFuncionarioBD.class);
    
    /**
     * Injected by Guice and used only in the catch blocks; the error-reporting path depends on
     * this field being set before any query fails.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    
    /**
     * Picks one of three named queries by which association ids are present, then maps each
     * Funcionario to a Seleccion of id and name. For example, tipo "Criador", finca 1, association
     * 5 and secondary null fails the first test, passes the second and runs
     * consultarPorTipoFincaRaza() with three bound parameters. A secondary id counts only
     * alongside a primary one: primary null with secondary 7 falls through to the finca-only query
     * and the 7 is ignored.
     */
    @Override
    public List<Seleccion> consultarPorTipoFincaRaza(String tipo, Integer idFinca, Integer idAsociacionRaza, Integer idAsociacionRazaSecundaria) {
        try {
            List<Funcionario> resultados;
            // Both ids are set, so the query that also binds the secondary association runs.
            if (idAsociacionRaza != null && idAsociacionRazaSecundaria != null) {
                resultados = em.createNamedQuery("ServicioFuncionario.consultarPorTipoFincaRazaSec()", Funcionario.class)
                                        .setParameter("idFinca", idFinca)
                                        .setParameter("tipo", tipo)
                                        .setParameter("idAsociacionRaza", idAsociacionRaza)
                                        .setParameter("idAsociacionRazaSecundaria", idAsociacionRazaSecundaria)
                                        .getResultList();
            } else if (idAsociacionRaza != null) {
                resultados = em.createNamedQuery("ServicioFuncionario.consultarPorTipoFincaRaza()", Funcionario.class)
                                        .setParameter("idFinca", idFinca)
                                        .setParameter("tipo", tipo)
                                        .setParameter("idAsociacionRaza", idAsociacionRaza)
                                        .getResultList();
            } else {
                // Reached when neither id is set, or only the secondary one is; it filters by
                // finca and tipo alone, the same query consultarFuncionariosFinca runs.
                resultados = em.createNamedQuery("ServicioFuncionario.consultarPorTipoFinca()", Funcionario.class)
                                        .setParameter("idFinca", idFinca)
                                        .setParameter("tipo", tipo)
                                        .getResultList();
            }
            // Keeps the query's row order, and an empty result yields an empty list, not null.
            List<Seleccion> funcionarios = new ArrayList<>();
            resultados.forEach(resultado -> {
                funcionarios.add(new Seleccion(resultado.getId(), resultado.getNombre()));
            });
            return funcionarios;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Snapshots this instance's declared fields by reflection, keyed by field name, with
            // each value turned to text through String.valueOf, so a null field is stored as
            // "null".
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            // A field that cannot be read is skipped silently, so one unreadable
                            // field does not stop the rest of the snapshot.
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            // The exception and snapshot travel under the keys EXCEPCION and VARIABLES in an
            // anonymous HashMap subclass. The window is requested before the throw below, so the
            // caller still receives the exception afterwards.
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            // Wraps the original as the cause, so callers catch one exception type whatever went
            // wrong inside the query.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
     /**
      * A single query bound by finca, tipo and event date, with no association branching; rows map
      * to Seleccion pairs as in consultarPorTipoFincaRaza, and failures take the same email-window
      * path.
      */
     @Override
     public List<Seleccion> consultarFuncionariosPorTipoFincaFecha(String tipo, Integer idFinca, Date fechaEvento){
         try {
            List<Funcionario> resultados = em.createNamedQuery("ServicioFuncionario.consultarPorTipoFincaFecha()", Funcionario.class)
                                                .setParameter("idFinca", idFinca)
                                                .setParameter("tipo", tipo)
                                                .setParameter("fechaEvento", fechaEvento)                                                
                                                .getResultList();         
            List<Seleccion> funcionarios = new ArrayList<>();
            resultados.forEach(resultado -> {
                funcionarios.add(new Seleccion(resultado.getId(), resultado.getNombre()));
            });
            return funcionarios;
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
     }
    
    /**
     * Reads the result list instead of requiring exactly one row, so no match returns null rather
     * than throwing, and duplicate rows resolve to whichever comes first.
     */
    @Override
    public Funcionario obtenerPorId(Integer idFuncionario) {
        try {
            List<Funcionario> funcionario = em.createNamedQuery("ServicioFuncionario.obtenerFuncionarioPorId()", Funcionario.class)
                                                .setParameter("idFuncionario", idFuncionario)
                                                .getResultList();
            if (funcionario.isEmpty()) {
                return null;
            }
            return funcionario.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * The same first-or-null pattern, matched on code and tipo within one finca. The parameters
     * are bound in a different order from the method's, but each is bound by name, so the order
     * does not matter.
     */
    @Override
    public Funcionario obtenerPorCodigoTipo(Integer idFinca, String codigo, String tipo) {
        try {
            List<Funcionario> funcionario = em.createNamedQuery("ServicioFuncionario.obtenerPorCodigoTipo()", Funcionario.class)
                                                .setParameter("codigo", codigo)
                                                .setParameter("tipo", tipo)
                                                .setParameter("idFinca", idFinca)
                                                .getResultList();
            if (funcionario.isEmpty()) {
                return null;
            }
            return funcionario.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * First-or-null lookup by name within a finca and tipo; callers must handle null when no row
     * matches.
     */
    @Override
    public Funcionario obtenerPorNombreTipo(Integer idFinca, String nombre, String tipo) {
        try {
            List<Funcionario> funcionario = em.createNamedQuery("ServicioFuncionario.obtenerPorNombreTipo()", Funcionario.class)
                                                .setParameter("nombre", nombre)
                                                .setParameter("idFinca", idFinca)
                                                .setParameter("tipo", tipo)
                                                .getResultList();
            if (funcionario.isEmpty()) {
                return null;
            }
            return funcionario.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * First-or-null lookup by id together with a date. A null result does not tell the caller
     * whether the id or the date failed to match.
     */
    @Override
    public Funcionario obtenerPorIdFecha(Integer idFuncionario, Date fecha) {
        try {
            List<Funcionario> funcionario = em.createNamedQuery("ServicioFuncionario.obtenerPorIdFecha()", Funcionario.class)
                                                .setParameter("idFuncionario", idFuncionario)
                                                .setParameter("fecha", fecha)
                                                .getResultList();
            if (funcionario.isEmpty()) {
                return null;
            }
            return funcionario.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Runs the same finca/tipo query as the fallback branch of consultarPorTipoFincaRaza but
     * copies code, identification, name and address into FuncionarioModelo. The id is not copied,
     * unlike obtenerCriadoresAsociacion.
     */
    @Override
    public List<FuncionarioModelo> consultarFuncionariosFinca(Integer idFinca, String tipoFuncionario) {
        try {
             List<Funcionario> resultados =  em.createNamedQuery("ServicioFuncionario.consultarPorTipoFinca()", Funcionario.class)
                                        .setParameter("idFinca", idFinca)
                                        .setParameter("tipo", tipoFuncionario)
                                        .getResultList();
             List<FuncionarioModelo> funcionarios = new ArrayList<>();
             resultados.forEach(resultado->{
                FuncionarioModelo funcionario = new FuncionarioModelo();
                funcionario.setCodigo(resultado.getCodigo());
                funcionario.setIdentificacion(resultado.getIdentificacion());
                funcionario.setNombre(resultado.getNombre());
                funcionario.setDireccion(resultado.getDireccion());
                funcionarios.add(funcionario);
             });
             return funcionarios;
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Delegates to ServicioBase.guardar inside a Guice transaction and casts the result to
     * Funcionario. A failed cast is caught like any other failure and rethrown as BeanException,
     * with no email window.
     */
    @Override
    @Transactional
    public Funcionario guardar(Object object) {
        try {
            Funcionario funcionario =  (Funcionario)super.guardar(object);
            return funcionario; 
        } catch (Exception e) {
            // The argument's toString text goes into the log message next to the stack trace.
            log.error("ServicioFuncionario.guardarFuncionario({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Has the same shape as guardar: a transactional delegate, a cast, and BeanException on
     * failure. The stack trace is printed rather than logged.
     */
    @Override
    @Transactional
    public Funcionario actualizar(Object object) {
        try {
            Funcionario funcionario = (Funcionario) super.actualizar(object);
            return funcionario;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    /**
     * Returns ServicioBase's Boolean unchanged. Unlike guardar and actualizar, a failure goes
     * through the email-window path and surfaces as ServicioExcepcion with a deletion message.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            return super.eliminar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error eliminando el funcionario", ex);
        }
    }

    /**
     * Filters by association only, with tipo fixed to "Criador" and no finca parameter bound. Each
     * model also receives id and idAsociacionRaza, which consultarFuncionariosFinca leaves unset.
     */
    @Override
    public List<FuncionarioModelo> obtenerCriadoresAsociacion(Integer idAsociacionRaza) {
        try {
             List<Funcionario> resultados =  em.createNamedQuery("ServicioFuncionario.obtenerCriadoresAsociacion()", Funcionario.class)
                                        .setParameter("idAsociacionRaza", idAsociacionRaza)
                                        .setParameter("tipo", "Criador")
                                        .getResultList();
             List<FuncionarioModelo> funcionarios = new ArrayList<>();
             resultados.forEach(resultado->{
                FuncionarioModelo funcionario = new FuncionarioModelo();
                funcionario.setId(resultado.getId());
                funcionario.setCodigo(resultado.getCodigo());
                funcionario.setIdentificacion(resultado.getIdentificacion());
                funcionario.setNombre(resultado.getNombre());
                funcionario.setDireccion(resultado.getDireccion());   
                funcionario.setIdAsociacionRaza(resultado.getIdAsociacionRaza());
                funcionarios.add(funcionario);
             });
             return funcionarios;
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
    /**
     * Also fixes tipo to "Criador", but it runs a different named query and binds the finca from
     * the constant EntradaDatos.FINCA rather than from a caller argument. It returns id/name pairs
     * for selection lists.
     */
    @Override   
    public List<Seleccion> obtenerSeleccionCriadores(Integer idAsociacionRaza) {
        try {
             List<Funcionario> resultados =  em.createNamedQuery("ServicioFuncionario.consultarCriadoresAsociacion()", Funcionario.class)
                                        .setParameter("idFinca", EntradaDatos.FINCA)
                                        .setParameter("tipo", "Criador")
                                        .setParameter("idAsociacionRaza", idAsociacionRaza)
                                        .getResultList();
             List<Seleccion> funcionarios = new ArrayList<>();
             resultados.forEach(resultado->{
                Seleccion funcionario = new Seleccion(resultado.getId(), resultado.getNombre());
                funcionarios.add(funcionario);
             });
             return funcionarios;
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(ServicioFuncionarioBD.this)));
                            } catch (Exception e) {
                            }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", 
                    EnviarCorreoElectronicoControlador.class, 
                    new HashMap<String, Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }    
}
