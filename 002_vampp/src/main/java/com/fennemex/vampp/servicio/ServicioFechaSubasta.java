/*
 * Contract for saving, updating, deleting and looking up FechaSubasta records, returning date
 * lists as Seleccion values; idFinca is a String here, unlike the Integer ids taken by the other
 * date services.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaSubasta;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioFechaSubasta {
    
    @Transactional
    FechaSubasta guardar(Object object);
    
    @Transactional
    FechaSubasta actualizar(Object object);
    
    @Transactional
    Boolean eliminar(Object object);
    
    FechaSubasta obtenerPorId(Integer id);
    
    List<FechaSubasta> obtenerPorFinca(String idFinca);
    
    List<Seleccion> obtenerFechas(String idFinca, String seleccion);
                        
    FechaSubasta obtenerFecha(Date fecha, String sexo, String grupoCompra);
    
    List<Seleccion> obtenerGuiasFecha(Date fecha, String sexo);
}
