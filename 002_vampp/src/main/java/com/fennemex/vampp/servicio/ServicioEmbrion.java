package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.modelo.EmbrionesPresentesModelo;
import com.fennemex.vampp.modelo.EmbrionesUtilizadosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
 * Contract for embryo queries by farm, cow, code and dates, plus save, update and delete.
 */
public interface ServicioEmbrion {
	
	/**
	 * Permite obtener un embrión por su código insertado en la base de datos
	 * */
	Embrion obtenerEmbrionPorCodigo(String codigo, Integer idFinca);
	
	/**
	 * Método que permite consultar los embriones que se encuentran en la finca por fecha
	 * */
	List<Seleccion> consultarEmbrionesPorFincaYFecha(Integer idFinca, Date fecha);
	
	/**
	 * Método que permite consultar los embriones presentes filtrado por finca, código del embrión, raza y código del macho
	 * */
	List<EmbrionesPresentesModelo> consultarEmbrionesPresentes(Integer idFinca, String codigo, String raza, String codigoMacho);
	
	/**
	 * Método que permite consultar los embriones utilizados/salidos para un rango de fechas(fecha inicio y fecha fin)
	 * en la finca
	 * */
	List<EmbrionesUtilizadosModelo> consultarEmbrionesUtilizadosSalidos(Integer idFinca, Date fechaInicio, Date fechaFin, String filtro);

	Embrion obtenerPorId(Integer idEmbrion);

	List<Embrion> consultarEmbrionesVacaUtilizados(Integer idVaca);

	List<Embrion> consultarEmbrionesVaca(Integer idVaca);
	
	/**
	 * Método que permite obtener los embriones de una finca por su fecha de ingreso
	 * */
	List<Embrion> obtenerEmbrionesFincaFecha(Date fecha);
	
	/**
	 * Método que permite obtener los embriones de una finca en base a la fecha y destino de salida
	 * */
	List<Embrion> obtenerEmbrionesSalidosFecha(Date fecha, String codigoDestino);
	
	/**
	 * Gives the exit dates recorded for a destination code as selection entries.
	 */
	List<Seleccion> obtenerFechasSalida(String codigoDestino);
	
	List<Seleccion> obtenerDestino(Date fecha, String codigoDestino);
	
	List<Embrion> obtenerSalidosDestinoFecha(Date fecha, String destino, String codigoDestino);
	
	/**
	 * Finds one embryo by its code, farm, entry date and destination.
	 */
	Embrion obtenePorCodigoIngresoDestino(String codigo, Integer idFinca, Date fecha, String destino);

	/**
	 * Write operations are marked to run inside a transaction.
	 */
	@Transactional
	Embrion guardar(Object object);

	@Transactional
	Embrion actualizar(Object object);
	
	/**
	 * The result reports whether the object was deleted.
	 */
	@Transactional
	Boolean eliminar(Object object);
}
