/*
 * Declares the bull queries the program runs against one farm or one date: a name check, a lookup
 * by code, lists of Seleccion entries filtered by farm, date, type or a porNombre flag,
 * semen-audit rows, and straw counts for one bull.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.modelo.CantidadPajillasModelo;
import com.fennemex.vampp.modelo.FiscalizacionSemenModelo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.Date;
import java.util.List;

public interface ServicioToro {

	/**
	 * Returns a Boolean object rather than a primitive, so an implementation can answer null when
	 * it cannot decide.
	 */
	public Boolean existeNombre(String nombre, Integer finca);
	
	public List<Seleccion> consultarPadresPorFinca(Integer codigoFinca, String codigoParidaRaza);
	
	public Animal obtenerPorCodigo(String codigo, Integer idFinca);

	public List<FiscalizacionSemenModelo> obtenerTorosFiscalizacion(java.util.Date fecha);

	public List<Seleccion> consultarTorosIAFinca(Integer idFinca, Boolean porNombre, Date fecha);

	public List<Seleccion> consultarTorosFecha(Integer idFinca, java.util.Date fechaEvento, Boolean porNombre);

	public List<Seleccion> consultarPorTipoMontaFecha(Integer idFinca, Date fechaEvento, Boolean porNombre);

	public List<Seleccion> consultarTorosPajillas(Integer idFinca, String tipo, java.util.Date fechaVacunacion);

	public CantidadPajillasModelo obtenerPajillasPorToro(java.util.Date fecha, Integer toroId);
}
