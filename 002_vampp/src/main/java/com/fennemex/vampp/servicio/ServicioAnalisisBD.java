/*
 * Implements the analysis service against the database through the EntityManager em inherited from
 * ServicioBase. It uses named queries, one native query, and the base class's generic save, update
 * and delete. Lookups print errors and return null, while writes wrap failures in BeanException or
 * ServicioExcepcion. asignarAnimalAGrupo is built from obtenerPorIdAnimal and guardar, so it
 * depends on their error behaviour.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Analisis;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioAnalisisBD extends ServicioBase implements ServicioAnalisis{

	private static final Logger log = LoggerFactory.getLogger(ServicioAnalisisBD.class);
	
	@Override
	public List<Analisis> obtenerPorIdAnimal(Integer idAnimal){
		try {
			List<Analisis> resultado = em.createNamedQuery("ServicioAnalisis.obtenerPorIdAnimal()", Analisis.class)
					.setParameter("idAnimal", idAnimal)
					.getResultList();
			return resultado;
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public Integer contarUsoGrupo(Integer idFinca, Integer numero) {
		try {
			// The single result arrives untyped and Util.convertirAInteger maps it to Integer; a
			// null result is reported as 0 rather than null.
			Object result = em.createNamedQuery("ServicioAnalisis.contarUsoGrupo()")
					.setParameter("idFinca", idFinca)
					.setParameter("numero", numero)
					.getSingleResult();
			
			if(result!=null) {
				return Util.convertirAInteger(result);
			}
			
			return 0;
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
		
	}

	@Override
	public Boolean asignarAnimalAGrupo(Integer numeroGrupo, Integer idAnimal) {
		// The animal's existing records are looked up first, and a new record is created only when
		// none exists.
		List<Analisis> listaAnalisis = obtenerPorIdAnimal(idAnimal);
		Optional<Analisis> analisisActual = Optional.ofNullable(null);
		// A null list from a failed lookup stops the assignment, so no record is saved.
		if(listaAnalisis==null) {
			throw new ServicioExcepcion("Ocurrió un error consultando los análisis del animal", null);
		}
		if(!listaAnalisis.isEmpty()) {
			// Only the first record is examined. An existing record keeps its group and the method
			// still returns true: if animal 7 already sits in group 2, a call with group 5 leaves
			// group 2 and returns true.
			analisisActual = Optional.ofNullable(listaAnalisis.get(0));			
		}
		
		if(!analisisActual.isPresent()) {
			Analisis analisis = new Analisis();
			analisis.setGrupo(numeroGrupo);
			analisis.setIdAnimal(idAnimal);
			// guardar throws BeanException on failure, which propagates out of this method without
			// being caught.
			guardar(analisis);
			return true;
		}
		
		return true;
		
	}

	@Override
	public List<Analisis> obtenerAnimalesGrupo(Integer idFinca, Integer numero) {
		// Filled from inside the lambda below; stays empty when the query yields no rows.
		List<Analisis> listaResultado = new ArrayList<>();
		try {
			// Each row is an Object[] whose positions 0, 1 and 2 are read as id, group and animal
			// id, so the named query's column order must match.
			List<Object[]> result = em.createNamedQuery("ServicioAnalisis.obtenerGrupoFinca()")
					.setParameter("idFinca", idFinca)
					.setParameter("numero", numero)
					.getResultList();
			
			if(result==null) {
				return null;
			}
			
			result.forEach(resultado -> {
				Analisis analisis = new Analisis();
				analisis.setId(Util.convertirAInteger(resultado[0]));
				analisis.setGrupo(Util.convertirAInteger(resultado[1]));
				analisis.setIdAnimal(Util.convertirAInteger(resultado[2]));
				listaResultado.add(analisis);
				
			});
			return listaResultado;
			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
		
	}

	@Transactional
	@Override
	public Integer eliminarAnimalesGrupo(List<Integer> listaEliminar) {
		// No try block here: persistence errors reach the caller directly, and executeUpdate
		// returns the number of affected rows.
		Integer total = 0;
		total = em.createNamedQuery("ServicioAnalisis.eliminarAnimalesGrupo()")
				.setParameter("listaEliminar", listaEliminar)
				.executeUpdate();
		
		return total;
	}

	@Override
	public Boolean consultarGruposVaca(Integer idAnimal, String filtroConsulta) {
		try {
			// el filtro se concatena en la consulta, solo se admite una lista de números
			if(!filtroConsulta.matches("[0-9,\\s-]*")) {
				throw new IllegalArgumentException("Filtro de grupos no válido");
			}
			String consulta = " SELECT COUNT(*) FROM VAMPP.ANALISIS " 
					+ " WHERE idAnimal = :idAnimal AND GRUPO IN("
					+ filtroConsulta + ") ";
			
			// aLong from ServicioBase converts the COUNT result, and the method gives true only
			// when that count is above zero.
			Long query = aLong(em.createNativeQuery(consulta)
					.setParameter("idAnimal", idAnimal)
					.getSingleResult());
			if(query!=null && query>0) {
				return true;
			}
			
			return false;
			
		}catch (Exception ex) {
			ex.printStackTrace();
			// The IllegalArgumentException from the filter check is also wrapped here.
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta consultarGruposVaca()",ex);
		}
	}

	@Transactional
	@Override
	public Analisis guardar(Object object) {
		Analisis analisis = null;
		try {
			analisis = (Analisis) super.guardar(object);
			return analisis;
		} catch (Exception e) {
			// The argument's toString() is logged together with the cause, which is then rethrown
			// as BeanException.
			log.error("ServicioAnalisis.guardar({})",object.toString(),e);
			throw new BeanException(e);
		}
	}

	@Transactional
	@Override
	public Analisis actualizar(Object object) {
		Analisis analisis = null;
		try {
			analisis = (Analisis) super.actualizar(object);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}

		return analisis;
	}

	@Transactional
	@Override
	public Boolean eliminar(Object object) {
		try {
			// The base class's Boolean result is returned unchanged.
			return super.eliminar(object);
		}catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
	        Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}catch (Exception e) {}    	
	    	});
			throw new ServicioExcepcion("Ocurrió un error eliminando el animal",ex);
		}
	}

}
