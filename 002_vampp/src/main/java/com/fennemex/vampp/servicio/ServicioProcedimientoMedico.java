/*
 * Contract for finding medical procedures and for saving, updating and deleting them. The lookups
 * by type plus cause or diagnosis return Seleccion items, while the single-result lookups return
 * the whole ProcedimientoMedico entity.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ProcedimientoMedico;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioProcedimientoMedico {
	
	ProcedimientoMedico obtenerPorId(Integer idProcedimientoMedico);
	
	List<Seleccion> obtenerPorTipoCodigoCausa(String tipo, String tipoCausa, String codigoCausa);
	
	List<Seleccion> obtenerPorTipoCodigoDiagnostico(String tipo, String tipoCausa, String codigoDiagnostico);
	
	ProcedimientoMedico obtenerPorNombreTipoCausa(String nombre, String tipo, String tipoCausa);

	/**
	 * Writes take a plain Object, which implementations treat as a ProcedimientoMedico.
	 */
	@Transactional
	public ProcedimientoMedico guardar(Object object);

	@Transactional
	public ProcedimientoMedico actualizar(Object object);

	@Transactional
	public Boolean eliminar(Object object);

}
