/*
 * Declares the sale-date service contract: three writes marked @Transactional, a lookup by id, a
 * list by finca for a sexo, Seleccion lists of dates or guias, and one lookup by fecha, guia and
 * sexo.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaVenta;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioFechaVenta {
	@Transactional
	public abstract FechaVenta guardar(Object object);

	@Transactional
	public abstract FechaVenta actualizar(Object object);

	@Transactional
	public abstract Boolean eliminar(Object object);

	public abstract FechaVenta obtenerPorId(Integer idPVFechaVenta);

	public abstract List<FechaVenta> obtenerPorFinca(String sexo);

	/**
	 * seleccion is passed through unparsed; implementations decide what each value means.
	 */
	public abstract List<Seleccion> obtenerFechas(String sexo, String seleccion);

	public abstract FechaVenta obtenerFecha(Date fecha, String guia, String Sexo);

	public abstract List<Seleccion> obtenerGuiasFecha(Date fecha, String sexo);

}
