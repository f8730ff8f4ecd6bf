/*
 * Contract for reading, saving, updating and deleting Destete records, implemented in this package
 * by ServicioDesteteBD over JPA and by ServicioDesteteAPI over a remote HTTP client.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.modelo.ControlEntradaDatosDestetesModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioDestete {
    
    public Destete obtenerPorId(Integer idDestete);
    
    @Transactional
    public Destete guardar(Destete destete);
    
    @Transactional
    public Boolean eliminar(Integer idDestete);
    
    @Transactional
    public Destete actualizar(Destete destete);
    
    public List<Integer> obtenerDestetesFinca(Integer idFinca);
    
    @Transactional
    public Integer eliminarDestetesFinca(Integer idFinca);
    
    public List<Destete> obtenerPorFinca(Integer idFinca);
    
    /**
     * Takes no finca argument; both implementations fill in EntradaDatos.FINCA themselves.
     */
    public List<ControlEntradaDatosDestetesModelo> obtenerDestetesPeriodoFinca(Date fechaInicial, Date fechaFinal);
    
}
