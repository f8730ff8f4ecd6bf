/*
 * Declares the operations on Parto records: three write methods that take a plain Object, and
 * lookups keyed by idVaca, idFinca, lactation id, dates, number or filters. Lookups return either
 * Parto entities or model types such as PartoModelo and ProduccionLactanciaModelo, so a caller
 * chooses a method by the shape of result it needs as well as by its key.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPartosModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioParto {

	@Transactional
	public Parto guardar(Object object);
	@Transactional
	public Parto actualizar(Object object);
	@Transactional
	public Boolean eliminar(Object object);
	
	public Parto obtenerPartoPorFechaPartoIdVaca(Date fecha, Integer idVaca);
	
	public Parto obtenerPorIdPartoAnimal(Integer idParto, Integer idAnimal);
	
	public Parto obtenerPartoPorLac(Integer idVaca, Integer idlac);

	public List<Parto> consultarPartosPorIdVaca(Integer idVaca);
	
	public List<PartoModelo> consultarPorIdAnimal(Integer idVaca);
	
	/**
	 * Three "ultimo" lookups take only idVaca. This one returns the Parto entity, while
	 * obtenerUltimoPartoPorVacaModelo and obtenerUltimoPartoPorIdVaca return PartoModelo.
	 */
	public Parto obtenerUltimoPorVaca(Integer idVaca);
	
	public List<Parto> obtenerPorIdAnimalOrderFecha(Integer idAnimal);

	public PartoModelo obtenerUltimoPartoPorVacaModelo(Integer idVaca);
	
	/**
	 * This is the only method returning ProduccionLactanciaModelo. Its secas and control filters
	 * also appear on consultarPartosRangoFechasFincaAnalisis.
	 */
	public List<ProduccionLactanciaModelo> consultarVacasyVacasParto(Integer idFinca, String nombre,String numero, String tipo, Integer estadoDolor, Boolean secas, String control, Integer lote,Date fechaInicio, Date fechaFin);
	
	public PartoModelo obtenerPorIdVacaLactancia(Integer idVaca, Integer idLactancia);
	
	public Parto obtenerPorIdVacaFecha(Integer idVaca, Date fecha, Integer idParto);
	
	public List<PartoModelo> consultarPartosRangoFechasFinca(Date fechaInicio, Date fechaFin, Integer idFinca);
	public List<PartoModelo> consultarPartosRangoFechasFincaAnalisis(Date fechaInicio, Date fechaFin, Integer idFinca, Boolean secas, String control);
	
	public PartoModelo obtenerPorNumero(Integer numero, Integer idFinca, Boolean activo, String fisica);
	
	public PartoModelo obtenerUltimoPartoPorIdVaca(Integer idVaca);

	public List<PartoModelo> consultarPorRangoFecha(Date fechaInicio, Date fechaFin);

	/**
	 * Takes the same idVaca and fechaParto arguments as obtenerSiguientePorIdVacaFecha below, and
	 * returns the same PartoModelo type.
	 */
	public PartoModelo obtenerAnteriorPorIdVacaFecha(Integer idVaca, Date fechaParto);
	
	public PartoModelo obtenerSiguientePorIdVacaFecha(Integer idVaca, Date fechaParto);
	
	public List<AnalisisCelosServiciosModelo> consultarInfoPartosporIdVaca(Integer idVaca, Integer idLactancia);
	
	public String valorHistoriaPartos(String elemento);
	
	public PartoModelo consultarInfoPartosAnteriorporIdVaca(Integer idVaca, Integer idLactancia);
	
	public List<Parto> obtenerPorFinca(Integer finca);

	/**
	 * The only method here with no parameters.
	 */
	public Date ultimaFechaFinca();


	public List<ControlEntradaDatosPartosModelo> obtenerPartosPeriodoFinca(Integer idFinca, Date fecha, Date fecha2);

}
