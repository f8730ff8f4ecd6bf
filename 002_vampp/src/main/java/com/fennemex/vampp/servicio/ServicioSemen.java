/*
 * Declares the operations on Semen records that service implementations provide: lookups by bull
 * (toro), identifier, date and movement, inventory and usage reports for a farm (finca) at a date
 * or over a period, and save, update and delete operations. Those three write methods carry
 * Guice's Transactional annotation and take a plain Object, so implementations must cast it
 * themselves.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.modelo.EntradaMovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenToroModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SemenActualModelo;
import com.fennemex.vampp.modelo.UsoSemenModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ServicioSemen {

    Semen obtenerPorIdToro(Integer idToro);

    List<Semen> consultarPorIdToroMovimiento(Integer idToro, String movimiento);

    @Transactional
    Semen guardar(Object object);

    @Transactional
    Semen actualizar(Object object);

    Semen obtenerPorToroTipoDestinoPajillas(Integer idToro, String tipo, Integer destino, Double pajillas);

    @Transactional
    Boolean eliminar(Object object);

    Semen obtenerUsoToroFechaVaca(Integer idToro, Date fecha, Integer idVaca);

    Semen obtenerPorIdToroFechaMovimiento(Integer idToro, Date fecha, String movimiento);

    List<Semen> consultarMenorFechaPorId(Integer idFinca, String idVaca, Date fecha);

    Semen obtenerPrimerFiscalizacionPorToroTipo(Integer idToro, String tipo);

    /**
     * conSaldo and idDestino narrow the current inventory listing; how a null in either is treated
     * is left to the implementing class.
     */
    List<SemenActualModelo> consultarInventarioActual(Integer idFinca, Boolean conSaldo, Integer idDestino);

    /**
     * Returns an Integer-to-Integer map for the farm as of fechaFinal; the meaning of keys and
     * values is set by the implementing class.
     */
    Map<Integer, Integer> consultarInventarioFecha(Integer idFinca, Date fechaFinal);

    List<UsoSemenModelo> consultarUsoPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal);

    List<MovimientosSemenModelo> consultarMovimientosPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal);

    Date primeraFechaFiscalizacion(Integer idFinca);

    List<EntradaMovimientosSemenModelo> obtenerMovimientosPorFecha(Integer idFinca, Date fecha, String tipoFiltro);

    Integer obtenerTotalToroFecha(Integer idFinca, Date fecha);

    /**
     * The Boolean compra filters alongside the movement type.
     */
    List<Seleccion> obtenerTorosPorMovimiento(Integer idFinca, String movimiento, Boolean compra);

    List<Seleccion> obtenerFechasToroMovimiento(Integer idFinca, String movimiento);

    List<EntradaMovimientosSemenModelo> obtenerMovimientosToroFecha(Integer idFinca, String movimiento);

    Semen obtenerPorId(Integer id);

    Long obtenerTotalMovimientos(Integer idToro, String movimiento);

    List<MovimientosSemenToroModelo> obtenerMovimientosPorIdToro(Integer idToro);

}
