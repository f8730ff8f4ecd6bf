package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.DiagnosticoReproductivo;
import com.google.inject.persist.Transactional;

/**Interface de Servicio Diagnostico Reproductivo entre la la BD local y Lambda
 * 
 *
 */
public interface ServicioDiagnosticoReproductivo {

	public DiagnosticoReproductivo obtenerPorIdReproductivo(Integer idReproductivo);

    @Transactional
	public DiagnosticoReproductivo guardar(final DiagnosticoReproductivo diagnosticoReproductivo);

    @Transactional
    public Boolean eliminar(final DiagnosticoReproductivo diagnosticoReproductivo);

}
