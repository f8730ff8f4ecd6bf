/*
 * Declares the operations on GrupoAnalisis for a finca: a Seleccion list, lookup by numero or
 * nombre, the next number, and save, update and delete methods that take Object and are marked
 * @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioGrupoAnalisis {
	
	 List<Seleccion> consultarPorFinca(Integer idFinca);
	 
	 List<GrupoAnalisis> obtenerPorNumero(Integer idFinca,Integer numero);
	 
	 GrupoAnalisis obtenerPorNombre(Integer idFinca,String nombre);
	 
	 Integer obtenerNuevoNumero(Integer idFinca);
	 
	 @Transactional
	 GrupoAnalisis guardar(Object object);
	 
	 @Transactional
	 GrupoAnalisis actualizar(Object object);
	 
	 @Transactional
	 Boolean eliminar(Object object);

}
