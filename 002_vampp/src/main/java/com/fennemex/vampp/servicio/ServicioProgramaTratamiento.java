/*
 * Declares the treatment-program operations the application uses. These cover querying current and
 * per-product programs, create, update and delete, lookups by id and by farm, and queries that
 * take a farm, a date and product filters and return animal rows. ServicioProgramaTratamientoAPI
 * fulfils them through remote HTTP calls.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.DatosProgramaTratamientoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioProgramaTratamiento {

	List<ProgramaTratamiento> consultarProgramacionActual(Integer idFinca, Integer idTratamientoTipo,
			Integer idTipoAnimal, Boolean aplicacionPeriodica);

	List<ProgramaTratamiento> consultarPorIdProducto(Integer idProducto);

	@Transactional
	ProgramaTratamiento crearProgramaTratamiento(ProgramaTratamiento programaTratamiento);

	@Transactional
	ProgramaTratamiento actualizarProgramaTratamiento(ProgramaTratamiento programaTratamiento);

	@Transactional
	Boolean eliminarProgramaTratamiento(ProgramaTratamiento programaTratamiento);

	ProgramaTratamiento obtenerPorId(Integer idProgramaTratamiento);

	List<ProgramaTratamiento> obtenerPorIdFinca(Integer idFinca);

	List<Seleccion> consultarPorIdProductoTipoAnimal(Integer idProducto, Integer idTipoAnimal);

	DatosProgramaTratamientoModelo consultarDatosProgramaTratamiento(Integer id);

	DatosProgramaTratamientoModelo obtenerValoresDia(Integer idPT);

	/**
	 * Returns raw Object[] rows. listaAnimalesVacunar takes almost the same filters without
	 * condicionDos and returns typed AplicacionVacunasAnimalesModelo items instead.
	 */
	List<Object[]> obtenerAnimalesVacunar(Integer idFinca, Date fecha, Boolean tardio, Boolean condicion,
			Integer idProductoKey, Integer idTipoAnimal, Integer idProducto, Integer idTratamientoTipo, Boolean bitem,
			Boolean condicionDos, String orderBy);

	/**
	 * Here condicion and condicionDos are Integers, not the Booleans the two listing methods take,
	 * and the animal ids arrive as a list.
	 */
	List<AplicacionVacunasAnimalesModelo> datosAnimal(List<Integer> ids, Integer idFinca, Integer idTipoAnimal,
			Date fecha, Integer condicion, Integer condicionDos, Integer idVacuna, Integer idProductoKey);

	List<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar(Integer idFinca, Date fechaAplicacion, Boolean tardio,
			Boolean condicion, Integer keyProducto, Integer idTipoAnimal, Integer idProducto, Integer idTratamientoTipo,
			Boolean bitem, String orderBy);

}
