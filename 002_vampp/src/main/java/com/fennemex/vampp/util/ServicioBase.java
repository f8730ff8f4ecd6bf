package com.fennemex.vampp.util;

import com.fennemex.vampp.excepcion.BeanException;
import com.google.inject.persist.Transactional;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.persistence.EntityManager;
import javax.persistence.metamodel.EntityType;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.AbstractEntityPersister;

/**
 * @implNote Base de los servicios de base de datos (ServicioXBD): el EntityManager de la unidad
 *           de persistencia y las operaciones básicas de IServicioBase.
 */
public abstract class ServicioBase implements IServicioBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Cada llamada va al EntityManager de la unidad de trabajo del hilo que la hace, el mismo que
	 * usa @Transactional.
	 */
	protected transient EntityManager em;

	/**
	 * Storing proveedor.get() once would pin the EntityManager current at injection. The proxy
	 * defers that lookup to every single call instead.
	 */
	@Inject
	void setEntityManager(Provider<EntityManager> proveedor) {
		em = (EntityManager) Proxy.newProxyInstance(EntityManager.class.getClassLoader(), new Class<?>[] { EntityManager.class },
				(proxy, metodo, argumentos) -> {
					try {
						return metodo.invoke(proveedor.get(), argumentos);
					} catch (InvocationTargetException ex) {
						throw ex.getCause();
					}
				});
	}

	@Override
	@Transactional
	public Object guardar(Object entidad) {
		em.persist(entidad);
		// The argument itself is returned; after persist it is the managed instance.
		return entidad;
	}

	@Override
	@Transactional
	public Object actualizar(Object entidad) {
		// merge returns a managed copy, not the argument, so callers must keep the return value.
		return em.merge(entidad);
	}

	@Override
	@Transactional
	public Boolean eliminar(Object entidad) throws BeanException {
		// remove accepts only managed entities, so a detached one is merged first. Failures
		// surface as exceptions; the result is always true.
		em.remove(em.contains(entidad) ? entidad : em.merge(entidad));
		return true;
	}

	/**
	 * Columnas de la tabla de una entidad (por su nombre de entidad o de clase), sin la columna
	 * del identificador: nombre de la columna y tipo de dato.
	 */
	protected Map<String, String> obtenerEstructuraTabla(Object tabla) {
		// tabla must be the entity name (e.g. "VBackup") or the fully qualified class name. A
		// Class object becomes "class ..." and matches neither, and null becomes "null".
		String nombre = String.valueOf(tabla);
		Map<String, String> estructura = new HashMap<>();
		for (EntityType<?> entidad : em.getMetamodel().getEntities()) {
			if (entidad.getName().equals(nombre) || entidad.getJavaType().getName().equals(nombre)) {
				// The JPA metamodel holds no column names, so Hibernate's persister is unwrapped.
				// The cast assumes that persister is an AbstractEntityPersister.
				AbstractEntityPersister persister = (AbstractEntityPersister) em.getEntityManagerFactory()
						.unwrap(SessionFactoryImplementor.class).getMetamodel().entityPersister(entidad.getJavaType());
				// getPropertyNames leaves out the identifier, which is why the id column never
				// appears. A property spread over several columns adds each one under the same
				// type name.
				for (String propiedad : persister.getPropertyNames()) {
					for (String columna : persister.getPropertyColumnNames(propiedad)) {
						estructura.put(columna, persister.getPropertyType(propiedad).getName());
					}
				}
			}
		}
		// HashMap, so the columns come back in no set order. The map is empty when no entity
		// matches.
		return estructura;
	}

	/*
	 * Conversión de las columnas de las consultas nativas; null queda null. Los números pueden
	 * venir como Integer, Short, Long, BigInteger o BigDecimal según el tipo de la columna.
	 */

	protected Long aLong(Object valor) {
		// Only casts: a String value throws ClassCastException, unlike aInteger and aDouble. A
		// BigDecimal 2.9 gives 2.
		return valor == null ? null : ((Number) valor).longValue();
	}

	protected Integer aInteger(Object valor) {
		// Numbers are narrowed (BigDecimal 3.7 gives 3). Text is trimmed and parsed (" 12 " gives
		// 12), and non-numeric text throws NumberFormatException.
		return valor == null ? null : valor instanceof Number ? ((Number) valor).intValue() : Integer.valueOf(valor.toString().trim());
	}

	protected Double aDouble(Object valor) {
		return valor == null ? null : valor instanceof Number ? ((Number) valor).doubleValue() : Double.valueOf(valor.toString().trim());
	}

	protected String aString(Object valor) {
		return valor == null ? null : valor.toString();
	}

	protected Boolean aBoolean(Object valor) {
		// Any non-zero number is true (2 and -1 both). For text, only "true" in any case gives
		// true, so the String "1" gives false.
		return valor == null ? null : valor instanceof Number ? ((Number) valor).intValue() != 0 : Boolean.valueOf(valor.toString().trim());
	}

	protected Date aDate(Object valor) {
		// Drivers may return java.time values. LocalDateTime becomes a Timestamp that keeps the
		// time; LocalDate becomes a java.sql.Date at midnight.
		if (valor instanceof LocalDateTime) {
			return Timestamp.valueOf((LocalDateTime) valor);
		}
		if (valor instanceof LocalDate) {
			return java.sql.Date.valueOf((LocalDate) valor);
		}
		// null passes the cast and stays null. Any other type throws ClassCastException.
		return (Date) valor;
	}
}
