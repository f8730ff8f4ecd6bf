/*
 * Contract for reading and writing FechaPeso records, implemented by ServicioFechaPesoBD over JPA
 * and by ServicioFechaPesoAPI over HTTP; write methods carry Guice @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioFechaPeso{

	Date obtenerFechaUltimoRegistro(Date fechaRegistro);

	Date obtenerUltimaFechaRegistrada();

	List<Seleccion> obtenerFechas(Integer idFinca, String sexo,
			String seleccion);

	FechaPeso obtenerPorId(Integer idFechaPeso);

	FechaPeso obtenerPorFecha(Date fecha, String sexo);

	@Transactional
	FechaPeso guardar(Object object);

	@Transactional
	FechaPeso actualizar(Object object);

	@Transactional
	Boolean eliminar(Object object);

}
