/*
 * Implements ServicioSecado against a relational database through the JPA EntityManager em and the
 * save, update and delete methods inherited from ServicioBase. Reads use named queries, except
 * consultarSecadoActual, which builds native SQL text and may append a filter on exited animals.
 * Row arrays are mapped by column position onto ControlEntradaDatosSecadosModelo or
 * SecadoActualModelo, and days counts are derived along the way. Errors are recorded with
 * util.guardarError and then rethrown wrapped, except in contarUsoProducto, which turns them into
 * null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
import com.fennemex.vampp.modelo.SecadoActualModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioSecadoBD extends ServicioBase implements ServicioSecado {
    private static final Logger log = LoggerFactory.getLogger(ServicioSecadoBD.class);
    
    @Inject
    private Util util;
    
    @Override
    public Secado obtenerPorIdAnimalLactancia(Integer idAnimal, Integer lactancia) {
        try {
            // The query is untyped, so its rows are taken as Secado entities; when several match,
            // the first in the query's order wins, and none gives null.
            List<Secado> resultado = this.em.createNamedQuery("ServicioSecado.obtenerPorIdAnimalLactancia()")
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("lactancia", lactancia)
                    .getResultList();
            if (resultado.isEmpty()) {
                return null;
            }
            return resultado.get(0);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }
    
    @Override
    public List<Secado> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            List<Secado> resultado = this.em.createNamedQuery("ServicioSecado.obtenerPorIdAnimal()", Secado.class)
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            // No rows yields null rather than an empty list, so callers must check for null.
            if (resultado.isEmpty()) {
                return null;
            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }

    @Override
    public List<ControlEntradaDatosSecadosModelo> obtenerSecadosVaca(Integer idAnimal) {
        try {
            List<ControlEntradaDatosSecadosModelo> resultado = new ArrayList<>();
            // Each row is an Object[] whose positions 0 to 9 must match the select list of the
            // named query; reordering that query's columns silently shifts the fields set below.
            List<Object[]> results = em.createNamedQuery("ServicioSecado.obtenerSecadosVaca()")
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            if (results.isEmpty()) {
                return null;
            }
            
            for (Object[] o : results) {
                ControlEntradaDatosSecadosModelo modeloSecado = new ControlEntradaDatosSecadosModelo();
                modeloSecado.setId(Util.convertirAInteger(o[0]));
                modeloSecado.setVaca(Util.convertirAString(o[1]));
                modeloSecado.setNombre(Util.convertirAString(o[2]));
                modeloSecado.setFechaSecado(Util.convertirADate(o[3]));
                modeloSecado.setLactancia(Util.convertirAInteger(o[4]));
                modeloSecado.setProducto(Util.convertirAString(o[5]));
                modeloSecado.setSelladorInterno(Util.convertirAString(o[6]));
                modeloSecado.setDiasLactancia(Util.convertirAInteger(o[7]));
                modeloSecado.setProximoParto(Util.convertirADate(o[8]));
                // Days dry are derived from the drying date and the expected calving only when a
                // next calving date exists; otherwise diasSeca is left unset. The Long result is
                // narrowed with intValue().
                if (modeloSecado.getProximoParto() != null){
                    Long diasSeca = Util.obtenerDiferenciaDeDiasEntreFechas(modeloSecado.getFechaSecado(), modeloSecado.getProximoParto());
                    modeloSecado.setDiasSeca(diasSeca.intValue());
                }
                modeloSecado.setComentario(Util.convertirAString(o[9]));
                resultado.add(modeloSecado);
            }
            return resultado;
        } catch (Exception ex) {
            this.util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }
    
    @Override
    @Transactional
    public Secado guardar(Object object) {
        try {
            // Persisting is delegated to ServicioBase; the returned object is cast to Secado, and
            // any failure, including a failed cast, is recorded and wrapped.
            Secado secado = (Secado) super.guardar(object);
            return secado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando secado", ex);
        }
    }
    
    @Override
    @Transactional
    public Secado actualizar(Object object) {
        try {
            Secado secado = (Secado) super.actualizar(object);
            return secado;
        } catch (Exception ex) {
            util.guardarError(ex);
            // Update failures surface as BeanException rather than ServicioExcepcion, as in the
            // API implementation.
            throw new BeanException(ex);
        }
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            return super.eliminar(object);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
        }
    }
    
    @Override
    public List<ControlEntradaDatosSecadosModelo> obtenerSecadosPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        // The list is created before the query, but zero rows still returns null. Unlike the API
        // implementation, the dates are bound as Date values, not formatted text.
        List<ControlEntradaDatosSecadosModelo> resultado = new ArrayList<>();
        try {
            List<Object[]> results = em.createNamedQuery("ServicioSecado.obtenerSecadosPeriodoFinca()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getResultList();
            if (results.isEmpty()) {
                return null;
            }
            
            for (Object[] o : results) {
                ControlEntradaDatosSecadosModelo modeloSecado = new ControlEntradaDatosSecadosModelo();
                modeloSecado.setId(Util.convertirAInteger(o[0]));
                modeloSecado.setVaca(Util.convertirAString(o[1]));
                modeloSecado.setNombre(Util.convertirAString(o[2]));
                modeloSecado.setFechaSecado(Util.convertirADate(o[3]));
                modeloSecado.setLactancia(Util.convertirAInteger(o[4]));
                modeloSecado.setProducto(Util.convertirAString(o[5]));
                modeloSecado.setSelladorInterno(Util.convertirAString(o[6]));
                modeloSecado.setDiasLactancia(Util.convertirAInteger(o[7]));
                modeloSecado.setProximoParto(Util.convertirADate(o[8]));
                
                // Same column layout and days-dry derivation as obtenerSecadosVaca.
                if (modeloSecado.getProximoParto() != null){
                    Long diasSeca = Util.obtenerDiferenciaDeDiasEntreFechas(modeloSecado.getFechaSecado(), modeloSecado.getProximoParto());
                    modeloSecado.setDiasSeca(diasSeca.intValue());
                }
                modeloSecado.setComentario(Util.convertirAString(o[9]));
                resultado.add(modeloSecado);
            }
            return resultado;
        } catch (Exception ex) {
            this.util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Integer contarUsoProducto(Integer idProducto) {
        try {
            Object result = em.createNamedQuery("ServicioSecado.contarUsoProducto()")
                    .setParameter("idProducto", idProducto)
                    .getSingleResult();
            // A null count is reported as 0, while an exception is recorded and yields null, so
            // null here means failure, not zero uses.
            if(result != null) {
                return Util.convertirAInteger(result);
            }
            return 0;
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        try {
            Object resultado = em.createNamedQuery("ServicioSecado.obtenerUltimaFechaAnimal()")
                .setParameter("idAnimal", idAnimal)
                .getSingleResult();
            if (resultado == null) {
                return null;
            }
            // The query result must be a java.sql.Date; any other type raises ClassCastException,
            // which the catch wraps in ServicioExcepcion.
            java.sql.Date fecha = (java.sql.Date) resultado;  
            return Util.convertirASQLDate(fecha);
        } catch (Exception ex) {
            this.util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }   
    }
    
    @Override
    public List<SecadoActualModelo> consultarSecadoActual(Integer idFinca, Date fecha, Boolean salidas) {
        List<SecadoActualModelo> modelos = new ArrayList<>();
        try {
            // The query is T-SQL (CROSS APPLY, TOP, DATEDIFF). For each cow of the farm, the
            // subquery picks its latest drying record whose LACTANCIA equals the cow's
            // NUMEROPARTOS. CROSS APPLY drops cows whose subquery is empty, so cows not dried in
            // that lactation are absent. DLAC counts days from that lactation's calving to the
            // drying date. DSECA counts days from drying to :fecha, so a drying ten days before
            // fecha gives 10.
            String consulta = "SELECT A.ID, A.CODIGO, SECA.FECHA, ANTIB.NOMBRE AS ANTIBIOTICO, SELLAD.NOMBRE AS SELLADORINT, SECA.COMENTARIO, "
                + "DATEDIFF(DAY, PAR.FECHA, SECA.FECHA) AS DLAC, DATEDIFF(DAY, SECA.FECHA, :fecha) AS DSECA "
                + "FROM VAMPP.VACA V "
                + "INNER JOIN VAMPP.ANIMAL A ON A.ID = V.IDANIMAL AND A.IDFINCA = :idFinca "
                + "CROSS APPLY  "
                + "(SELECT TOP (1) S.FECHA, S.IDPRODUCTO, S.IDSELLADOR, S.COMENTARIO "
                + "  FROM VAMPP.SECADO S "
                + "  WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = V.NUMEROPARTOS ";
                // salidas is unboxed here, so a null value throws NullPointerException, which the
                // catch wraps. The filter sits inside the CROSS APPLY subquery but tests the outer
                // animal row A, so animals with an exit drop out entirely.
                if (salidas == false) {
                    consulta = consulta + " AND A.IDSALIDA IS NULL ";
                }   
                // The ORDER BY must follow any appended filter so that TOP (1) picks the latest
                // date. The LEFT JOINs keep the row when no calving or product matches, leaving
                // DLAC or the product names null.
                consulta = consulta
                + "  ORDER BY S.FECHA DESC) SECA "
                + "LEFT JOIN VAMPP.PARTO PAR ON PAR.IDANIMAL = V.IDANIMAL AND PAR.NUMERO = V.NUMEROPARTOS "
                + "LEFT JOIN VAMPP.PRODUCTO ANTIB ON ANTIB.ID = SECA.IDPRODUCTO "
                + "LEFT JOIN VAMPP.PRODUCTO SELLAD ON SELLAD.ID = SECA.IDSELLADOR";
            
            // Only the two named parameters are bound; the optional filter is fixed literal text.
            Query query = this.em.createNativeQuery(consulta)
                    .setParameter("idFinca",idFinca)
                    .setParameter("fecha", fecha);
            
            // Unlike the other list queries in this class, no rows yields an empty list, not null.
            List<Object[]> lista = query.getResultList();
                for (Object[] resultado: lista) {
                   SecadoActualModelo modelo = new SecadoActualModelo();
                   modelo.setIdAnimal(aInteger(resultado[0]));
                   modelo.setCodigo(aString(resultado[1]));
                   modelo.setFecha(aDate(resultado[2]));
                   String antibiotico = aString(resultado[3]);
                   // A missing antibiotic, whether IDPRODUCTO is null or matches no product, is
                   // shown as Desconocido, while a missing internal sealer stays null.
                   modelo.setAntibiotico(antibiotico != null ? antibiotico: "Desconocido");
                   modelo.setSelladorInterno(aString(resultado[4]));
                   modelo.setComentario(aString(resultado[5]));
                   modelo.setDLac(aInteger(resultado[6]));
                   modelo.setDiasSeca(aInteger(resultado[7]));
                   modelos.add(modelo);
               }
            return modelos;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }   
    }
}
