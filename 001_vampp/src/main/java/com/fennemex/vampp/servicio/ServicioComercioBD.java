/*
 * Reads and writes Comercio records through the EntityManager em inherited from ServicioBase, and
 * every lookup runs a named query. Saving, updating and deleting delegate to the ServicioBase
 * methods inside a Guice-persist transaction, and the saved or updated result is cast back to
 * Comercio. Every failure is first passed to util.guardarError. Depending on the method, it is
 * then either swallowed or rethrown inside a BeanException or ServicioExcepcion.
 * obtenerPorCodigoTipo and consultarComerciosFincaTipo read raw Object[] rows by column position,
 * so each must stay in step with the select order of its named query.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ComercioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioComercioBD extends ServicioBase implements ServicioComercio {

    private final static Logger log = LoggerFactory.getLogger(ServicioComercioBD.class);

    /**
     * Field-injected helper that every catch block below uses to record the exception before it is
     * swallowed or rethrown.
     */
    @Inject
    private Util util;

    @Override
    public Comercio obtenerPorId(Integer idComercio) {
        // Fetches a list instead of a single result, so no match gives null instead of an
        // exception; if several rows match, the first in query order is returned.
        try {
            List<Comercio> resultados = em.createNamedQuery("ServicioComercio.obtenerPorId()", Comercio.class)
                      .setParameter("idComercio", idComercio).getResultList();
            if (resultados.isEmpty()) {
               return null;
            }
            return resultados.get(0);
        } catch (Exception ex) {
            // Any failure, including a database error, is recorded and turned into null, so
            // callers cannot tell a missing comercio from a failed query.
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    @Transactional
    public Comercio guardar(Object object) { 
       try { 
            // The cast assumes ServicioBase.guardar hands back a Comercio; any other type throws
            // ClassCastException, which the catch below also wraps in BeanException.
            return (Comercio)super.guardar(object); 
        } catch (Exception ex) {
            util.guardarError(ex);
            // Logs the argument's toString as well as calling guardarError; the other write
            // methods only record the error.
            log.error("ServicioComercio.guardar({})", object.toString(), ex);
            throw new BeanException(ex);
        }
    }
    
    @Override
    @Transactional
    public Comercio actualizar(Object object) {
        try {
            return (Comercio)super.actualizar(object);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new BeanException(ex);
        }
    }      

    @Transactional
    @Override
    public Boolean eliminar(Object object) {
        try {
            // Returns whatever Boolean ServicioBase.eliminar produces; only thrown exceptions are
            // wrapped, with a fixed message.
            return super.eliminar(object);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error borrando el comercio.", ex);
        }
    }
   
    @Override
    public List<Integer> obtenerLocalizaciones(Integer idFinca) {
        try {
            List<Integer> result = em.createNamedQuery("ServicioComercio.obtenerLocalizaciones()").setParameter("idFinca", idFinca).getResultList();
            // An empty result is reported as null, not as an empty list, so callers must check for
            // null before iterating.
            if (result.isEmpty()) {
                return null;
            }
            return result;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }
   
    @Override
    public List<Seleccion> obtenerPorFinca(Integer idFinca) {
        try {
            List<Seleccion> resultado = new ArrayList<>();
            List<Comercio> lista = em.createNamedQuery("ServicioComercio.obtenerPorFinca()", Comercio.class)
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            // Each Comercio is reduced to an id and name pair; no matches give an empty list, not
            // null.
            for (Comercio comercio : lista) {
                resultado.add(new Seleccion(comercio.getId(), comercio.getNombre()));
            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerPorTipo(Integer idFinca, Integer tipo) {
        try {
            List<Seleccion> resultado = new ArrayList<>();
            List<Comercio> lista = em.createNamedQuery("ServicioComercio.obtenerPorTipo()", Comercio.class)
                    .setParameter("idFinca", idFinca)
                    .setParameter("tipo", tipo)
                    .getResultList();
            for (Comercio comercio : lista) {
                resultado.add(new Seleccion(comercio.getId(), comercio.getNombre()));
            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }
    
       @Override
    public Comercio obtenerPorNombreTipo(String nombre, Integer tipo, Integer idFinca) {
        try {
            // Returns the first match, or null when there is none; unlike obtenerPorId, query
            // errors are rethrown, not swallowed.
            List<Comercio> comercio = em.createNamedQuery("ServicioComercio.obtenerPorNombreTipo()", Comercio.class)
                    .setParameter("nombre", nombre).setParameter("idFinca", idFinca).setParameter("tipo", tipo)
                    .getResultList();
            if (comercio.isEmpty()) {
                return null;
            }
            return comercio.get(0);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    @Override
    public ComercioModelo obtenerPorCodigoTipo(String codigo, Integer tipoComercio) { 
        try {
            // The finca is fixed to EntradaDatos.FINCA instead of coming from a parameter, so only
            // comercios of that finca can be found.
            List<Object[]> resultados = em.createNamedQuery("ServicioComercio.obtenerPorCodigoTipo()")
                .setParameter("codigo", codigo).setParameter("idFinca", EntradaDatos.FINCA).setParameter("tipo", tipoComercio)
                .getResultList();
            if (resultados.isEmpty()) {
               return null;
            }
            ComercioModelo comercio = new ComercioModelo();
            // Only the first row is mapped; columns 0 to 6 must be id, codigo, nombre, telefono,
            // direccion, localizacion id and email, in that order.
            Object[] resultado = resultados.get(0);
            comercio.setId(Util.convertirAInteger(resultado[0]));
            comercio.setCodigo(Util.convertirAString(resultado[1]));
            comercio.setNombre(Util.convertirAString(resultado[2]));
            comercio.setTelefono(Util.convertirAString(resultado[3]));
            comercio.setDireccion(Util.convertirAString(resultado[4]));
            // The label comes from the requested tipoComercio, not from the row. A value equal to
            // TIPO_COMERCIO_SUBASTA gives "Subasta", and one matching none of the three constants
            // gives "Otro". A null tipoComercio throws NullPointerException here, which the catch
            // rethrows as ServicioExcepcion.
            comercio.setTipo(tipoComercio.equals(EntradaDatos.TIPO_COMERCIO_SUBASTA)?"Subasta":
                               tipoComercio.equals(EntradaDatos.TIPO_COMERCIO_MATADERO)?"Matadero":
                               tipoComercio.equals(EntradaDatos.TIPO_COMERCIO_FINCA)?"Finca":"Otro");
            comercio.setIdLocalizacion(Util.convertirAInteger(resultado[5]));
            comercio.setEmail(Util.convertirAString(resultado[6]));
            return comercio;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }  

    @Override
    public List<ComercioModelo> consultarComerciosFincaTipo(Integer tipo){ 
      try {
            // As in obtenerPorCodigoTipo, the finca is EntradaDatos.FINCA; no rows give an empty
            // list.
            List<Object[]> resultados = em.createNamedQuery("ServicioComercio.consultarComerciosFincaTipo()")
                  .setParameter("idFinca", EntradaDatos.FINCA).setParameter("tipo", tipo)
                  .getResultList();
            List<ComercioModelo> comercios = new ArrayList<>();
            resultados.forEach((Object[] resultado) -> {
                ComercioModelo comercio = new ComercioModelo();
                // Only columns 0 to 4 are read, so idLocalizacion and email stay unset on each
                // model.
                comercio.setId(Util.convertirAInteger(resultado[0]));
                comercio.setCodigo(Util.convertirAString(resultado[1]));
                comercio.setNombre(Util.convertirAString(resultado[2]));
                comercio.setTelefono(Util.convertirAString(resultado[3]));
                comercio.setDireccion(Util.convertirAString(resultado[4]));
                // The same tipo labels every row, so a list for TIPO_COMERCIO_MATADERO carries
                // "Matadero" on all entries.
                comercio.setTipo(tipo.equals(EntradaDatos.TIPO_COMERCIO_SUBASTA)?"Subasta":
                               tipo.equals(EntradaDatos.TIPO_COMERCIO_MATADERO)?"Matadero":
                               tipo.equals(EntradaDatos.TIPO_COMERCIO_FINCA)?"Finca":"Otro");
                comercios.add(comercio);
            } );
            return comercios;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    } 




}
