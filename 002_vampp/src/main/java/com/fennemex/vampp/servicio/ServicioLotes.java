/*
 * Declares the Lotes operations: lookups by id, by animal with date ordering or a start date, by
 * lote and date, and a per-finca summary over a period. It also covers counting a lote's use,
 * assigning an animal to a lote, finding the toro for a lote, and saving, updating and deleting.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.modelo.ControlEntradaDatosLotesModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;
import java.util.Optional;

public interface ServicioLotes {

	public Lotes obtenerPorId(Integer id);

	public List<Lotes> obtenerPorIdAnimal(Integer idAnimal);

	public List<Lotes> obtenerPorIdAnimalOrdenFecha(Integer idAnimal);

	public List<Lotes> obtenerPorIdAnimalFechaDesc(Integer idAnimal,Date fechaIni);

	public List<Lotes> obtenerPorIdAnimalFechaAsc(Integer idAnimal,Date fechaIni);

	public List<Lotes> obtenerPorLoteFecha(Integer idLote, Date fecha);

	public List<ControlEntradaDatosLotesModelo> obtenerLotesPeriodoFinca(Date fechaInicio, Date fechaFin, Integer idFinca);

	public Integer contarUsoLote(Integer id); //Devuelve el numero de animales que usan un numero de lote

	/**
	 * The assignment variants take either a crear flag, an Optional<Lotes> for the earlier record,
	 * or both, and report success as a Boolean.
	 */
	public Boolean asignarAnimalALote(Integer idAnimal,Integer idLote,Date fechaAsignacion, Boolean crear); 

	public Boolean asignarAnimalALoteNormal(Integer idAnimal,Integer idLote,Date fechaAsignacion,Optional<Lotes> locationAnterior,Boolean crear);

	public Boolean asignarAnimalALoteHistorico(Integer idAnimal,Integer idLote,Date fechaAsignacion,Optional<Lotes> locationAnterior); 
		
	public Lotes obtenerLoteAnimal(Date fecha, Integer idAnimal);
	
	public Integer obtenerToroLote(Integer idLote,Date fechaUso,Integer idToroExcepcion);

	public List<LoteModelo> obtenerLotesAnimal(Integer idAnimal);
	
	@Transactional
	public Lotes guardar(Lotes lote);

	@Transactional
	public Lotes actualizar(Lotes lote);

	@Transactional
	public Integer eliminar(Lotes lote);

}
