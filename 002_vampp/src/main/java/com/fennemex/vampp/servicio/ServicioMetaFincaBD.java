/*
 * Reads and writes farm goal records through the EntityManager `em` inherited from ServicioBase,
 * using named queries. Lookups either return MetaFinca entities directly or copy the eight columns
 * of an Object[] row into a MetaFincaModelo. The lookups by name and by group and name always
 * filter on the farm in EntradaDatos.FINCA. guardar and actualizar delegate to ServicioBase inside
 * a Guice persist transaction. Every method except actualizar handles a failure the same way: it
 * prints the trace, snapshots this object's fields, opens the e-mail window with the exception and
 * that snapshot, then rethrows as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.MetaFinca;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.MetaFincaModelo;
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

public class ServicioMetaFincaBD extends ServicioBase implements ServicioMetaFinca {

    private static final Logger log = LoggerFactory.getLogger(ServicioMetaFincaBD.class);
    
    @Inject
    private VentanaUtil ventanaUtil;
    
    @Override
    public MetaFinca obtenerPorId(Integer idMetaFinca) {
        try {
            // Reads the whole result list instead of calling getSingleResult. If no row matches,
            // the method returns null rather than throwing NoResultException; if several rows
            // match, only the first is returned.
            List<MetaFinca> listaResultado = em.createNamedQuery("ServicioMetaFinca.obtenerPorId()", MetaFinca.class)
                    .setParameter("idMetaFinca", idMetaFinca).getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            } else {
                return listaResultado.get(0);
            }
        } catch (Exception ex) {
            // Error path shared with the other lookups; the trace is printed to standard error
            // before the report is built.
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Snapshots each field declared by the runtime class as its name mapped to
            // String.valueOf(value), so a null field is stored as the text "null". A field whose
            // read throws is left out silently.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    
                }
            });
            // The report window is shown before the rethrow, so the caller only receives the
            // ServicioExcepcion after mostrar returns. The double-brace map is an anonymous
            // HashMap subclass holding the original exception under EXCEPCION and the snapshot
            // under VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // Keeps the original exception as the cause so callers can still reach it.
            throw new ServicioExcepcion("Ocurrió un error obteniendo las metas", ex);
        }
    }
    
    @Override
    public List<MetaFinca> obtenerMetas(Integer idFinca) {
        try {
            List<MetaFinca> listaResultado = em.createNamedQuery("ServicioMetaFinca.obtenerMetas()", MetaFinca.class)
                    .setParameter("idFinca", idFinca).getResultList();
            // An empty result gives null, not an empty list, so callers must null-check before
            // iterating.
            if (listaResultado.isEmpty()) {
                return null;
            } else {
                return listaResultado;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo las metas", ex);
        }
    }
    
    @Override
    public MetaFincaModelo obtenerPorIdMeta(Integer idFinca, Integer idMeta) {
        try {
            List<Object[]> listaResultado = null;
            MetaFincaModelo modelo = new MetaFincaModelo();
            // Untyped named query. Each row is an Object[] whose first eight columns must be, in
            // order, id, valor, valorFinal, finca, objetivo, unidad, grupo and nombre, matching
            // the copy below.
            listaResultado = em.createNamedQuery("ServicioMetaFinca.obtenerPorIdMeta()")
                    .setParameter("idFinca", idFinca).setParameter("idMeta", idMeta).getResultList();
            
            if (listaResultado.isEmpty())
                return null;
            
            // Every row overwrites the same model, so with several matches the last row's values
            // are returned. With a single row such as [5, 10.0, 20.0, 1, ...], the model gets id
            // 5, valor 10.0, valorFinal 20.0 and finca 1.
            for (Object[] resultado : listaResultado) {
                modelo.setId(aInteger(resultado[0]));
                modelo.setValor(aDouble(resultado[1]));
                modelo.setValorFinal(aDouble(resultado[2]));
                modelo.setFinca(aInteger(resultado[3]));
                modelo.setObjetivo(aString(resultado[4]));
                modelo.setUnidad(aString(resultado[5]));
                modelo.setGrupo(aString(resultado[6]));
                modelo.setNombre(aString(resultado[7]));
            }
            return modelo;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo las metas", ex);
        }
    }

    @Override
    public MetaFincaModelo obtenerPorNombre(String nombre) {
        try {
            List<Object[]> listaResultado = null;
            MetaFincaModelo modelo = new MetaFincaModelo();
            // The farm id comes from EntradaDatos.FINCA, not from a parameter, so this lookup is
            // always limited to that farm. Row layout and last-row-wins copying are the same as in
            // obtenerPorIdMeta.
            listaResultado = em.createNamedQuery("ServicioMetaFinca.obtenerPorNombreFinca()")
                    .setParameter("nombre", nombre).setParameter("idFinca", EntradaDatos.FINCA).getResultList();
            
            if (listaResultado.isEmpty())
                return null;
            
            for (Object[] resultado : listaResultado) {
                modelo.setId(aInteger(resultado[0]));
                modelo.setValor(aDouble(resultado[1]));
                modelo.setValorFinal(aDouble(resultado[2]));
                modelo.setFinca(aInteger(resultado[3]));
                modelo.setObjetivo(aString(resultado[4]));
                modelo.setUnidad(aString(resultado[5]));
                modelo.setGrupo(aString(resultado[6]));
                modelo.setNombre(aString(resultado[7]));
            }
            return modelo;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo las metas", ex);
        }
    }
    
    @Override
    public MetaFincaModelo obtenerPorGrupoNombre(String grupo, String nombre) {
        try {
            List<Object[]> listaResultado = null;
            MetaFincaModelo modelo = new MetaFincaModelo();
            // Filters by group, name and the farm in EntradaDatos.FINCA. A group and name pair
            // that matches several rows yields the last row's values.
            listaResultado = em.createNamedQuery("ServicioMetaFinca.obtenerPorGrupoNombre()")
                    .setParameter("grupo", grupo).setParameter("nombre", nombre).setParameter("idFinca", EntradaDatos.FINCA).getResultList();
            
            if (listaResultado.isEmpty())
                return null;
            
            for (Object[] resultado : listaResultado) {
                modelo.setId(aInteger(resultado[0]));
                modelo.setValor(aDouble(resultado[1]));
                modelo.setValorFinal(aDouble(resultado[2]));
                modelo.setFinca(aInteger(resultado[3]));
                modelo.setObjetivo(aString(resultado[4]));
                modelo.setUnidad(aString(resultado[5]));
                modelo.setGrupo(aString(resultado[6]));
                modelo.setNombre(aString(resultado[7]));
            }
            return modelo;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo las metas", ex);
        }
    }

    /**
     * When the instance comes from the injector, Guice persist runs the save in a transaction. The
     * ServicioExcepcion rethrown below is unchecked, so by Guice persist's default it rolls that
     * transaction back.
     */
    @Transactional
    @Override
    public MetaFinca guardar(Object object) {        
        try {
            // super.guardar returns Object. The cast throws ClassCastException, which is reported
            // like any other error, if ServicioBase returns anything other than a MetaFinca.
            MetaFinca meta = (MetaFinca) super.guardar(object);
            return meta;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error guardando secado", ex);
        }
    }
    
    @Transactional
    @Override
    public MetaFinca actualizar(Object object) {
        try {
            // Same cast as in guardar, applied to the result of ServicioBase.actualizar.
            MetaFinca meta = (MetaFinca) super.actualizar(object);
            return meta;
        } catch (Exception ex) {
            // Unlike the other methods, a failure here opens no report window and is rethrown as
            // BeanException instead of ServicioExcepcion.
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }
    
}
