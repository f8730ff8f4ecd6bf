package com.fennemex.vampp.util;

import com.fennemex.vampp.excepcion.BeanException;

import java.io.Serializable;

/**
 * @implNote Son los servicios básicos que deben implementar las implementaciones para las interfaces por cada servicio
 * <p> 
 */
public interface IServicioBase extends Serializable {

	/**
	 * @apiNote Método para guardar un objeto mapeado en la base de datos
	 * 
	 * @param entidad Entidad a guardar en la base de datos
	 * @return Entidad persistida en la base de datos
	 */
	Object guardar(Object entidad);
	
	/**
	 * @apiNote Metodo para actualizar un objeto mapeado en la base de datos
	 * 
	 * @param entidad Entidad a actualizar
	 * @return Entidad persistida en la base de datos
	 */
	Object actualizar(Object entidad);

	/**
	 * @apiNote Metodo para eliminar un objeto mapeado en la base de datos
	 * 
	 * @param entidad Entidad a eliminar
	 * @return True si la entidad fue eliminada correctamente
	 * @throws BeanException Excepción lanzada cuando se presenta un error en la transacción
	 */
	Boolean eliminar(Object entidad) throws BeanException;
	
}
