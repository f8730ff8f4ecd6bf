/*
 * Database-backed ServicioGrupoCMT that hands each operation to the generic guardar, actualizar
 * and eliminar inherited from ServicioBase, casting results to GrupoCMT. Any failure is logged
 * with the argument's text and rethrown as BeanException, with no e-mail window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.GrupoCMT;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.util.ServicioBase;
import com.google.inject.persist.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioGrupoCMTBD extends ServicioBase implements ServicioGrupoCMT {

	private static final Logger log = LoggerFactory.getLogger(ServicioGrupoCMTBD.class);

	@Override
	@Transactional
	public GrupoCMT guardar(Object object) {
		try {
			// If ServicioBase.guardar returns something other than a GrupoCMT, the cast raises
			// ClassCastException, which is caught, logged and wrapped like any other failure.
			GrupoCMT grupoCMT = (GrupoCMT) super.guardar(object);
			return grupoCMT;
		} catch (Exception e) {
			log.error("ServicioGrupoCMT.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public GrupoCMT actualizar(Object object) {
		try {
			GrupoCMT grupoCMT = (GrupoCMT) super.actualizar(object);
			return grupoCMT;
		} catch (Exception e) {
			log.error("ServicioGrupoCMT.actualizar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		try {
			return super.eliminar(object);
		} catch (Exception e) {
			log.error("ServicioGrupoCMT.eliminar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}


}
