/*
 * Implements ServicioDestete against the database through the EntityManager em inherited from
 * ServicioBase. Single records are written with persist and merge, while deletions run as bulk
 * named-query updates. The finca listings read Object[] projections and copy them column by column
 * into Destete or ControlEntradaDatosDestetesModelo objects with the Util converters. List queries
 * that find nothing return null. Error handling differs by method: obtenerPorId returns null,
 * guardar logs and throws BeanException, the two projection readers print the stack trace, and the
 * rest use util.guardarError and ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosDestetesModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioDesteteBD extends ServicioBase implements ServicioDestete {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioDesteteBD.class);
	
	@Inject
	private Util util;

	@Override
	public Destete obtenerPorId(Integer idDestete) {
		try {
			List<Destete> resultados = em.createNamedQuery("ServicioDestete.obtenerPorId()", Destete.class)
					.setParameter("idDestete", idDestete).getResultList();
			// An empty result makes get(0) throw. The catch then logs and returns null, so an
			// unknown id and a query failure look the same.
			return resultados.get(0);
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	@Transactional
	public Destete guardar(Destete destete) {
		try{
			em.persist(destete);
			return destete;
		} catch (Exception e){
			// This only logs through slf4j and does not call util.guardarError. It then wraps the
			// error in BeanException.
			log.error("ServicioDestete.guardarDestete({})", destete.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Destete actualizar(Destete destete) {
		try{
			return em.merge(destete);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion(ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Integer idDestete){
		Integer totalBorradas = 0;
		try{
			// A bulk delete bypasses the persistence context, so a Destete already loaded in em is
			// not marked removed. The method returns true when at least one row was deleted.
			totalBorradas = em.createNamedQuery("ServicioDestete.eliminarDestete()")
					.setParameter("idDestete", idDestete).executeUpdate();
			return totalBorradas > 0;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando el destete", ex);
		}
	}

	@Override
	public List<Integer> obtenerDestetesFinca(Integer idFinca){
		try{
			List<Integer> result = em.createNamedQuery("ServicioDestete.obtenerDestetesFinca()")
					.setParameter("idFinca", idFinca).getResultList();
			// An empty list becomes null, not an empty list.
			if (result.isEmpty()) {
				return null;
			}
			return result;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo destetes", ex);
		}
	}

	@Override
	@Transactional
	public Integer eliminarDestetesFinca(Integer idFinca){
		try{
			Integer totalBorradas = em.createNamedQuery("ServicioDestete.eliminarDestetesFinca()")
					.setParameter("idFinca", idFinca).executeUpdate();
			// This is the number of rows deleted, which is 0 when the finca had none.
			return totalBorradas;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando destetes", ex);
		}
	}

	@Override
	public List<Destete> obtenerPorFinca(Integer idFinca){
		List<Destete> resultado = new ArrayList<Destete>();
		try{
			List<Object[]> results = em.createNamedQuery("ServicioDestete.obtenerPorFinca()")
					.setParameter("idFinca", idFinca).getResultList();
			if (results.isEmpty()) {
				return null;
			}
			// Columns are read by position as id, fecha, peso and valor. They must match the named
			// query's select list.
			for (Object[] o : results) {
				Destete destete = new Destete();
				destete.setId(Util.convertirAInteger(o[0]));
				destete.setFecha(Util.convertirADate(o[1]));
				destete.setPeso(Util.convertirAInteger(o[2]));
				destete.setValor(Util.convertirADouble(o[3]));
				resultado.add(destete);
			}
			return resultado;
		} catch (Exception ex) {
			// Errors are printed to standard error instead of going through util.guardarError.
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<ControlEntradaDatosDestetesModelo> obtenerDestetesPeriodoFinca(Date fechaInicial, Date fechaFinal) {
		List<ControlEntradaDatosDestetesModelo> resultado = new ArrayList<ControlEntradaDatosDestetesModelo>();
		try{
			List<Object[]> results = em.createNamedQuery("ServicioDestete.obtenerDestetesPeriodoFinca()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("fechaInicial", fechaInicial)
					.setParameter("fechaFinal", fechaFinal)
					.getResultList();
			if (results.isEmpty()) {
				return null;
			}
			// Column positions: 0 id, 1 animal type, 2 animal, 3 nombre, 4 weaning date, 5 edad, 6
			// peso, 7 madre, 8 lactancia.
			for (Object[] o : results) {
				ControlEntradaDatosDestetesModelo modeloDestete = new ControlEntradaDatosDestetesModelo();
				modeloDestete.setId(Util.convertirAInteger(o[0]));
				modeloDestete.setAnimal(Util.convertirAString(o[2]));
				modeloDestete.setNombre(Util.convertirAString(o[3]));
				Integer tipoAnimal = Util.convertirAInteger(o[1]);
				// Type 1 maps to "H". Any other value, such as 2, maps to "M".
				if (tipoAnimal == 1) {
					modeloDestete.setSexo("H");
				} else {
					modeloDestete.setSexo("M");
				}
				modeloDestete.setFechaDestete(Util.convertirADate(o[4]));
				modeloDestete.setEdad(Util.convertirADouble(o[5]));
				modeloDestete.setPeso(Util.convertirAInteger(o[6]));
				modeloDestete.setMadre(Util.convertirAString(o[7]));
				modeloDestete.setLactancia(Util.convertirAInteger(o[8]));
				resultado.add(modeloDestete);
			}
			return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
}
