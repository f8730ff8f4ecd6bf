/*
 * Declares the farm operations the rest of the program depends on: lookups by id, number or range,
 * selection lists, a count, create, update and delete, structure metadata for an object's table,
 * and first and last event dates. ServicioFincaAPI implements every one of these methods with a
 * remote HTTP call.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.modelo.FincaModelo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ServicioFinca {

    List<Seleccion> consultarSeleccion();

    Integer obtenerCantidad();

    Finca obtener(Integer id);

    List<Seleccion> consultarRangoFincas(String desde, String hasta);

    Finca obtenerPorNumero(Integer numero);

    List<Seleccion> obtenerFincasNombre();

    Boolean eliminarFinca(Integer idFinca);

    Finca guardarFinca(Finca finca);

    Finca actualizar(Finca finca);

    List<FincaModelo> obtenerFincasAgrupacion(int idAgrupaciones);

    Map<String, String> obtenerEstructuraTabla(Object tabla);

    Date obtenerPrimerEvento(Integer idFinca);

    Date obtenerUltimoEvento(Integer idFinca, Date fecha);

    List<Finca> obtenerFincasUsuario(Integer idUsuario);
    
}
