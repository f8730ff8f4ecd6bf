/*
 * Read-only contract for Diagnostico: one record by id, or by idExamen plus codigo, and two
 * Seleccion lists for an idExamen.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Diagnostico;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioDiagnostico {
    
    public Diagnostico obtenerPorId(Integer id);
    
    public List<Seleccion> obtenerPorIdExamen(Integer idExamen);
    
    public List<Seleccion> obtenerIdsPorIdExamen(Integer idExamen);
    
    public Diagnostico obtenerPorIdExamenCodigo(Integer idExamen, Integer codigo);
    
}
