package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPesosModelo;
import com.fennemex.vampp.modelo.PesoActualModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
	Servicio de Pesos
*/
public interface ServicioPesos {

	public Pesos obtenerPorId(Integer id);
	
	/**
	 * Runs inside a transaction. The parameter is typed Object, so the implementation decides
	 * which types it accepts.
	 */
	@Transactional
	public Pesos guardar(Object pesos);
	
	/**
	 * Runs transactionally. It takes Object, the same as guardar.
	 */
	@Transactional
	public Pesos actualizar(Object pesos);
	
	/**
	 * Runs transactionally and reports the outcome as a Boolean.
	 */
	@Transactional
	public Boolean eliminar(Object pesos);

	public List<Pesos> obtenerPorIdAnimal(Integer id);
	
	/**
	Metodo que obtiene los pesos de un bovino según un filtro y un límite
	 */
	public List<PesosModelo> obtenerPesosAnimal(Integer idAnimal, String filtro, Double limite);
	
	/**
	 * Obtiene el peso de un bovino para una fecha específica
	 */
	public Pesos obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha);
	
	/**
	 * Unlike obtenerPorIdAnimal, the rows come back ordered by date.
	 */
	public List<Pesos> obtenerPorIdAnimalOrderFecha(Integer id);
	
	/**
	 * Returns the weighings of one animal between fechaInicial and fechaFinal.
	 */
	public List<Pesos> obtenerPorIdAnimalEntreFechas(Integer idAnimal, Date fechaInicial, Date fechaFinal);

	/**
	 * Takes a date and an id, and returns animals rather than weighings.
	 */
	public List<Animal> obtenerAnimalesRegistrados(Date obtenerUltimaFechaPeso, Integer id);
	
	/**
	 * Returns the weighing that comes before fechaActual for the given animal.
	 */
	public PesosModelo obtenerPesoAnterior(Integer idAnimal, Date fechaActual);
	/**
	 * Obtiene el peso actual y el peso ideal de un bovino
	 * @param idAnimal Id del bovino
	 * @param fecha Fecha de captura
	 * @return Información parcial del modelo con el peso actual e ideal registrados
	 */
	public PesosModelo obtenerPesoActual(Integer idAnimal, Date fecha);
	
	/**
	 * Obtiene la última fecha desde la que hay mediciones de peso
	 */
	public Date obtenerUltimaFechaRegistrada();

	/**
	 * Obtiene la lista de animales con mediciones de pesos en un rango de fechas específico
	 * @param fechaInicial Fecha inicial
	 * @param fechaFinal Fecha final
	 */
	public List<ControlEntradaDatosPesosModelo> obtenerPesosPeriodoFinca( Date fechaInicial, Date fechaFinal, Integer idFinca, Double pesoInicio, Double pesoFinal);
	
	/**
     * Obtiene la última fecha desde la que hay mediciones de peso de un animal
     */
	public Date obtenerUltimaFechaAnimal(Integer idAnimal);
	
	/**
	 * Obtiene la lista de animales a los que se debe de tomar el peso corporal en la fecha que se envía 
	 * @param fecha La fecha para la que se desea obtener la lista
	 * @param idFinca Identificador de la finca para filtrar las mediciones de peso del usuario
	 * @return Regresa la lista de animales que se deben de pesar en la fecha indicada
	 */
	public List<PesosModelo> obtenerPesosFecha(Date fecha, Integer idFinca);
	
	/**
	 * Obtiene la lista de animales a los que se debe de tomar el peso corporal en la fecha que se envía
	 * @return Regresa la lista de animales que se deben de pesar 
	 */
	public List<AnimalModelo> consultarAnimalesParaPesaje(Date fecha, 
			Integer idFinca, 
			Integer edadMin,
			Integer edadMax,
			Date fechaReferencia,
			boolean omitirRegistrados);
	
	/**
	 * Obtiene los datos parciales de peso actual de los animales según parametros seleccionados
	 */
	public List<PesoActualModelo> consultarPesoActual(Integer idFinca, String tipo, Date fecha, Boolean soloPositivos);

	/**
	 * Función que borra todos los pesos bovinos de una fecha específica
	 */
	@Transactional
	public Integer eliminarFechaPeso(Date fecha);
	
	/**
	 * Función que actualiza los pesos a una fecha especificada
	 */
	@Transactional
	public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> idAnimales);

}
