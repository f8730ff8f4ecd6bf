/*
 * Reads and writes an animal's lot (lote) assignments through the inherited JPA entity manager,
 * using named queries and mapping raw result rows into Lotes, ControlEntradaDatosLotesModelo and
 * LoteModelo objects. Read methods either return null or throw ServicioExcepcion when something
 * fails, and each method picks one of these. asignarAnimalALote is the entry point for
 * assignments: it reads the latest row on or before the date, removes a row on that exact date,
 * and then hands off to the normal or the historical mode. Those modes in turn call guardar and
 * eliminar, each of which runs in its own transaction.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosLotesModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servicio para obtener información de los variables asociadas a los animales.
 */

public class ServicioLotesBD extends ServicioBase implements ServicioLotes {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioLotesBD.class);
    
    /**
     * Injected helper; every catch block passes its exception to util.guardarError before
     * returning null or rethrowing.
     */
    @Inject
    private Util util;
    
    @Override
    public Lotes obtenerPorId(Integer id) {
        try {
            // An empty result makes get(0) throw, and the catch turns that into a null return, so
            // callers get null for both "not found" and "query failed".
            List<Lotes> resultado = em.createNamedQuery("ServicioLotes.obtenerPorId()", Lotes.class)
                    .setParameter("id", id).getResultList();
            return resultado.get(0);
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public List<Lotes> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            // The list is returned as the query gives it, so an animal with no rows gets an empty
            // list; only an exception yields null.
            List<Lotes> resultado = em.createNamedQuery("ServicioLotes.obtenerPorIdAnimal()", Lotes.class)
                    .setParameter("idAnimal", idAnimal).getResultList();
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public List<Lotes> obtenerPorIdAnimalOrdenFecha(Integer idAnimal) {
        try {
            List<Lotes> resultado = em.createNamedQuery("ServicioLotes.obtenerPorIdAnimalOrdenFecha()", Lotes.class)
                    .setParameter("idAnimal", idAnimal).getResultList();
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public List<Lotes> obtenerPorIdAnimalFechaDesc(Integer idAnimal, Date fecha) {
        try {
            // asignarAnimalALote treats element 0 of this list as the animal's current lot on the
            // given date, so the named query's ordering matters to it.
            return em.createNamedQuery("ServicioLotes.obtenerPorIdAnimalFechaDesc()", Lotes.class)
                    .setParameter("idAnimal", idAnimal).setParameter("fecha", fecha).getResultList();
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public List<Lotes> obtenerPorIdAnimalFechaAsc(Integer idAnimal, Date fecha) {
        try {
            // asignarAnimalALoteHistorico reads element 0 of this list as the next assignment
            // after the date.
            return em.createNamedQuery("ServicioLotes.obtenerPorIdAnimalFechaAsc()", Lotes.class)
                    .setParameter("idAnimal", idAnimal).setParameter("fecha", fecha).getResultList();
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public List<Lotes> obtenerPorLoteFecha(Integer lote, Date fecha) {
        Lotes lotes;
        List<Lotes> lista = new ArrayList<>();
        try {
            // The query runs without a result class, so each row comes back as an Object[]; it is
            // scoped to the configured farm through EntradaDatos.FINCA.
            List<Object[]> resultado = em.createNamedQuery("ServicioLotes.obtenerPorLoteFecha()")
                    .setParameter("lote", lote).setParameter("fecha", fecha)
                    .setParameter("idFinca", EntradaDatos.FINCA).getResultList();
            // An empty result returns null, not an empty list, so callers must null-check.
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }
            
            for (Object[] o : resultado) {
                lotes = new Lotes();
                // Column order is id, idAnimal, fecha, lote, matching the select of the named
                // query.
                lotes.setId(Util.convertirAInteger(o[0]));
                lotes.setIdAnimal(Util.convertirAInteger(o[1]));
                lotes.setFecha(Util.convertirADate(o[2]));
                lotes.setLote(Util.convertirAInteger(o[3]));
                lista.add(lotes);
            }
            return lista;
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    @Override
    public List<ControlEntradaDatosLotesModelo> obtenerLotesPeriodoFinca(Date fechaInicial, Date fechaFinal,
            Integer idTipoAnimal) {
        List<ControlEntradaDatosLotesModelo> resultado = new ArrayList<>();
        ControlEntradaDatosLotesModelo modeloLotes;
        try {
            // Raw Object[] rows; fechaActual is bound to the fixed EntradaDatos.VALOR_FECHA, not
            // to the current clock.
            List<Object[]> results = em.createNamedQuery("ServicioLotes.obtenerLotesPeriodoFinca()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .setParameter("fechaActual", EntradaDatos.VALOR_FECHA).getResultList();
            // No rows gives null, whereas an exception is rethrown as ServicioExcepcion rather
            // than swallowed.
            if (results.isEmpty()) {
                return null;
            }
            for (Object[] o : results) {
                modeloLotes = new ControlEntradaDatosLotesModelo();
                modeloLotes.setId(Util.convertirAInteger(o[0]));
                // Column 1 is read by no setter here; columns 2 to 6 map in order to animal, name,
                // date, lot and lot name.
                modeloLotes.setAnimal(Util.convertirAString(o[2]));
                modeloLotes.setNombre(Util.convertirAString(o[3]));
                modeloLotes.setFecha(Util.convertirADate(o[4]));
                modeloLotes.setLote(Util.convertirAInteger(o[5]));
                modeloLotes.setNombreLote(Util.convertirAString(o[6]));
                
                // Days in the lot come from column 7 when it is present, otherwise from column 8;
                // for example, row values null and 12 give diasLote 12.
                Integer diasLote = Util.convertirAInteger(o[7]);
                if (diasLote != null) {
                    modeloLotes.setDiasLote(diasLote);
                } else {
                    modeloLotes.setDiasLote(Util.convertirAInteger(o[8]));
                }
                resultado.add(modeloLotes);
            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
    @Override
    public Integer contarUsoLote(Integer lote) {
        try {
            // getSingleResult throws when there is no row, and the catch turns that into null; a
            // row whose count is null becomes 0.
            Object result = em.createNamedQuery("ServicioLotes.contarUsoLote()")
                    .setParameter("idFinca", EntradaDatos.FINCA).setParameter("lote", lote).getSingleResult();
            if (result != null) {
                return Util.convertirAInteger(result);
            } else {
                return 0;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
    
    /*
     *MODOS DE OPERACIÓN*
     Normal: sirve en caso de que la inserción sea dada en la fecha mayor (última fecha).
     Aquí, si el lote ya se tenía se reemplaza,
     si no, se agrega un nuevo valor (siempre y cuando sea diferente al último insertado).
     *Historico*: se debe insertar en la fecha que se le indique, reemplazando el valor en donde
     exista y propagando si lo encuentra, si no entonces crea uno nuevo con la
     fecha indicada.
     */
    
    /**
     * Asigna un lote a un animal desde una fecha específica.
     * 
     * @param lote
     * @param idAnimal
     * @param fecha
     * @param cambioHistorico
     * @return Indica el resultado de la ejecución
     */
    @Override
    public Boolean asignarAnimalALote(Integer lote, Integer idAnimal, Date fecha, Boolean cambioHistorico) {
        // Records whether a same-date row was removed, so normal mode can tell "reassigned the
        // same lot" apart from "nothing to do".
        boolean seEliminaLote = false;
        List<Lotes> listaLotes = obtenerPorIdAnimalFechaDesc(idAnimal, fecha);
        
        // Empty until the date query yields at least one row; element 0 is the assignment in force
        // on the date.
        Optional<Lotes> loteActual = Optional.ofNullable(null);
        if (listaLotes != null && !listaLotes.isEmpty()) {
            loteActual = Optional.ofNullable(listaLotes.get(0));
        }
        
        // A row on exactly this date is deleted before the new value is written. Element 1 then
        // becomes the comparison point: with rows [1 Mar lote 5, 1 Jan lote 3] and a request for 1
        // Mar, the 1 Mar row is removed and lote 3 is compared.
        if ((loteActual.isPresent()) && loteActual.get().getFecha().equals(fecha)) {
            eliminar(loteActual.get());
            // After the delete, the previous assignment becomes the comparison point.
            loteActual = listaLotes.size() > 1 ? Optional.ofNullable(listaLotes.get(1)) : Optional.<Lotes>empty();
            seEliminaLote = true;
        }
        
        // Both modes receive the possibly shifted loteActual; only normal mode is told whether a
        // same-date row was removed.
        if (!cambioHistorico) {
            return asignarAnimalALoteNormal(lote, idAnimal, fecha, loteActual, seEliminaLote);
        } else {
            return asignarAnimalALoteHistorico(lote, idAnimal, fecha, loteActual);
        }
    }
    
    @Override
    public Boolean asignarAnimalALoteNormal(Integer lote, Integer idAnimal, Date fecha,
            Optional<Lotes> loteActual, Boolean seEliminoLote) {
        boolean actualizaAnimal = false;
        Lotes lotes = null;
        // A lote of -1 always saves a new row whose lote is null, whatever the current assignment
        // is.
        if (lote.equals(-1)) {
            lotes = new Lotes();
            lotes.setLote(null);
            actualizaAnimal = true;
        } else if (loteActual.isPresent() && (!loteActual.isPresent()
                || (loteActual.get().getLote() != null && loteActual.get().getLote().equals(lote)))) {
            // The lot equals the current one. Returning true here reports success after a
            // same-date row was removed, since the earlier row already carries this lot. Otherwise
            // nothing is written and the method falls through to false.
            if (seEliminoLote) {
                return true;
            }
        } else {
            // nuevo valor
            lotes = new Lotes();
            lotes.setLote(lote);
            actualizaAnimal = true;
        }
        // Only the -1 branch and the new-value branch set actualizaAnimal, so lotes is non-null
        // whenever this block runs.
        if (actualizaAnimal) {
            // Example: current lote 3 and request lote 7 on 1 Mar save {1 Mar, idAnimal, 7} and
            // return true.
            lotes.setFecha(fecha);
            lotes.setIdAnimal(idAnimal);
            guardar(lotes);
            return true;
        }
        return false;
    }
    
    /**
     * Asigna un lote a un animal de forma histórica a partir de una fecha específica.
     * Genera los cambios adicionales para todo el historial en el caso de que el
     * lote ya tenga un valor.
     * 
     * @param lote
     * @param idAnimal
     * @param fecha
     * @param loteActual
     * @return Indica el resultado de la ejecución
     */
    @Override
    public Boolean asignarAnimalALoteHistorico(Integer lote, Integer idAnimal, Date fecha,
            Optional<Lotes> loteActual) {
        // Converts -1 to null so the comparisons below use Objects.equals, which handles null lots
        // on either side.
        Integer valorLote = lote.equals(-1) ? null : lote;
        // Nothing is written when the value matches the assignment in force; the method then
        // returns false.
        if (!loteActual.isPresent()
                || (loteActual.isPresent() && !Objects.equals(loteActual.get().getLote(), valorLote))) {
            // Se crea o actualiza a partir de esta fecha hasta la siguiente
            List<Lotes> listaLotes = obtenerPorIdAnimalFechaAsc(idAnimal, fecha);
            Optional<Lotes> loteSiguiente = Optional.ofNullable(null);
            if (listaLotes != null && !listaLotes.isEmpty()) {
                loteSiguiente = Optional.ofNullable(listaLotes.get(0));
            }
            // When the following row already has the new value, it is deleted so the new row's
            // value runs on past it. Example: rows [1 Jan lote 3, 1 May lote 7] and lote 7 set on
            // 1 Mar remove the 1 May row and save 1 Mar lote 7.
            if (loteSiguiente.isPresent() && Objects.equals(loteSiguiente.get().getLote(), valorLote)) {
                // elimina el valor
                eliminar(loteSiguiente.get());
            }
            // The new row is saved whether or not the following row was removed.
            Lotes lotes = new Lotes();
            lotes.setFecha(fecha);
            lotes.setIdAnimal(idAnimal);
            lotes.setLote(valorLote);
            guardar(lotes);
            // Returns true only when no later assignment exists; when one exists the row is still
            // saved but the result is false.
            if (!loteSiguiente.isPresent()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public Lotes obtenerLoteAnimal(Date fecha, Integer idAnimal)  {
        try {
            Lotes lote = null;
            // Runs the same named query as obtenerPorIdAnimalFechaDesc but throws
            // ServicioExcepcion on failure instead of returning null.
            List<Lotes> listaResultado = em.createNamedQuery("ServicioLotes.obtenerPorIdAnimalFechaDesc()", Lotes.class)
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("fecha", fecha)
                    .getResultList();
            if (listaResultado.isEmpty()) {
                return null;
            }
            // Lote más reciente
            return listaResultado.get(0);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al consultar", ex);
        }
    }
    
    @Override
    public Integer obtenerToroLote(Integer idFinca, Date fecha, Integer lote)  {
        try {
            List<Object> resultado = em.createNamedQuery("ServicioLotes.obtenerToroLote()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("fecha", fecha)
                    .setParameter("lote", lote)
                    .getResultList();
            // Both zero rows and more than one row give null; an Integer comes back only when the
            // query finds exactly one.
            if (resultado == null || resultado.size() != 1) {
                return null;
            }
            return Util.convertirAInteger(resultado.get(0));
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al consultar", ex);
        }
    }
    
    @Override
    @Transactional
    public Lotes guardar(Lotes lotes) {
        try {
            // Runs in a transaction started by the @Transactional interceptor; persist makes the
            // passed instance managed, and that same instance is returned.
            em.persist(lotes);
            return lotes;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando", ex);
        }
    }
    
    @Override
    @Transactional
    public Lotes actualizar(Lotes lotes) {
        Lotes lotesActualizado = null;
        try {
            // merge returns a managed copy; callers must use the returned object, not the
            // argument, for later changes.
            lotesActualizado = em.merge(lotes);
            return lotesActualizado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
        }
    }
    
    @Override
    @Transactional
    public Integer eliminar(Lotes lotes) {
        try {
            // remove needs a managed entity. The flush sends the delete to the database right
            // away, so a later insert or query in the same flow sees it.
            em.remove(lotes );
            em.flush();
            return 1;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el servicio", ex);
        }
    }
    
    @Override
    public List<LoteModelo> obtenerLotesAnimal(Integer idAnimal) {
        List<LoteModelo> resultado = new ArrayList<>();
        LoteModelo modelo;
        try {
            // Rows hold id, idAnimal, fecha, lote, lot name, three day counts, kilos gained and
            // days between weighings, in that order.
            List<Object[]> results = em.createNamedQuery("ServicioLotes.obtenerLotesAnimal()")
                    .setParameter("idAnimal", idAnimal).getResultList();
            if (results.isEmpty()) {
                return null;
            }
            for (Object[] o : results) {
                modelo = new LoteModelo();
                modelo.setId(Util.convertirAInteger(o[0]));
                modelo.setIdAnimal(Util.convertirAInteger(o[1]));
                modelo.setFecha(Util.convertirADate(o[2]));
                modelo.setLote(Util.convertirAInteger(o[3]));
                modelo.setNombreLote(Util.convertirAString(o[4]));
                Integer diasLote = Util.convertirAInteger(o[5]);
                Integer diasSalida = Util.convertirAInteger(o[6]);
                Integer diasActual = Util.convertirAInteger(o[7]);
                
                // Days are taken from the first non-null of diasLote, diasSalida and diasActual,
                // checked in that order.
                if (diasLote != null) {
                    modelo.setDias(diasLote);
                } else if (diasSalida != null) {
                    modelo.setDias(diasSalida);
                } else {
                    modelo.setDias(diasActual);
                }
                
                Double kilos = Util.convertirADouble(o[8]);
                modelo.setKilosGanados(kilos);
                
                // Daily gain is computed only when kilos is non-null. A null difPesas then fails
                // while unboxing and comes back as ServicioExcepcion.
                if (kilos != null) {
                    Integer difPesas = Util.convertirAInteger(o[9]);
                    // Ganancia diaria en gramos
                    Double ganancia = (kilos / (double)difPesas) * 1000.0;
                    modelo.setGananciaDiaria((int) Math.round(ganancia));
                }
                resultado.add(modelo);
            }
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
}
