/*
 * Declares the operations for FechaCondicionCorporal records: saving, updating and deleting them,
 * fetching the latest one for a finca, looking one up by id or by finca and date, and listing
 * dates for a finca as Seleccion entries filtered by a search text.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioFechaCondicionCorporal 
{
	@Transactional
	FechaCondicionCorporal guardar(FechaCondicionCorporal fechaCondicion);
	
	FechaCondicionCorporal actualizar(Object object);
	
	Boolean eliminar(Object object);
	
	FechaCondicionCorporal obtenerUltimaFechaCondicionCorporalPorFinca(Integer idFinca);
	
	List<Seleccion> obtenerFechas(Integer idFinca,String textoABuscar);
	
	FechaCondicionCorporal obtenerPorId(Integer id);
	
	FechaCondicionCorporal obtenerPorFincaYFecha(Integer idFinca, Date fecha);
	
	Date obtenerFechaUltimoRegistro(Date  fechaAntesDe);
}
