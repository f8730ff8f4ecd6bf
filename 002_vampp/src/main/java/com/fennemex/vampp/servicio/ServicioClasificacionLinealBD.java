/*
 * Reads and changes linear classification records in the local database through JPA, as the
 * database-backed implementation of ServicioClasificacionLineal. Queries run as named queries on
 * the EntityManager em inherited from the superclass. The two queries that return Object[] rows
 * are converted column by column into ClasificacionLinealModelo objects. Write methods are marked
 * @Transactional so Guice Persist runs them inside a transaction, and guardar, actualizar and
 * eliminar hand the work to the superclass methods of the same name. On failure most methods print
 * the trace and open an error-report window holding the exception and this object's field values,
 * then either return null or throw ServicioExcepcion, while guardar and actualizar throw
 * BeanException instead.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioClasificacionLinealBD extends ServicioBase implements ServicioClasificacionLineal {

	/**
	 * Used only by guardar.
	 */
	private static final Logger log = LoggerFactory.getLogger(ServicioClasificacionLinealBD.class);

	/**
	 * Opens the error-report window from the catch blocks.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public List<ClasificacionLineal> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			// The list is returned as is: no match gives an empty list, and only a failure gives
			// null.
			List<ClasificacionLineal> resultado = em.createNamedQuery("ServicioClasificacionLineal.obtenerPorIdAnimal()", ClasificacionLineal.class)
					.setParameter("idAnimal", idAnimal)
					.getResultList();
			return resultado;
		} catch (Exception ex) {
			// The stack trace is printed, then every field declared by the runtime class is copied
			// by reflection into a name-to-text map, skipping any field whose read throws. Both
			// the map and the exception go to the EnviarCorreoElectronicoControlador window.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			return null;
		}
	}

	@Override
	public List<ClasificacionLinealModelo> obtenerClasificacionesAnimal(Integer idAnimal, String raza) {
		try {
			// raza is not a query parameter; it only selects the score bands below.
			List<Object[]> listaResultado = em.createNamedQuery("ServicioClasificacionLineal.obtenerClasificacionesAnimal()")
					.setParameter("idAnimal", idAnimal)
					.getResultList();
			List<ClasificacionLinealModelo> listaClasificaciones = new ArrayList<>();
			// An animal with no classifications yields null rather than an empty list, so callers
			// need a null check.
			if (listaResultado.isEmpty()) return null;
			// Each row is read by position: 0 is the date, 1 the official flag, 2 the final score,
			// and 3 to 25 the trait scores in setter order. The query's select list and these
			// indices must change together.
			for (Object[] objeto : listaResultado) {
				ClasificacionLinealModelo clasificacionModelo = new ClasificacionLinealModelo();
				clasificacionModelo.setFecha(Util.convertirADate(objeto[0]));
				Boolean oficial = Util.convertirABoolean(objeto[1]);
				clasificacionModelo.setOficial(oficial ? "Si" : "No");
				Integer puntaje = Util.convertirAInteger(objeto[2]);
				// Sufijo de categoría según el puntaje final; los rangos dependen de la raza
				String pfinal;
				// For raza H the bands are 50-64 P, 65-74 F, 75-79 G, 80-84 G+, 85-89 VG and 90-97
				// E. Other breeds use 50-59 P, 60-69 F, 70-79 G, 80-89 VG and 90-97 E, with no G+.
				// A score of 82 therefore gives -G+ for H and -VG otherwise, and any score below
				// 50 or above 97 gives -NC.
				if (raza.equals("H")) {
					pfinal = puntaje > 49 && puntaje < 65
							? "-P"
							: puntaje > 64 && puntaje < 75
							? "-F" : puntaje > 74 && puntaje < 80
							? "-G" : puntaje > 79 && puntaje < 85
							? "-G+" : puntaje > 84 && puntaje < 90
							? "-VG" : puntaje > 89 && puntaje < 98
							? "-E" : "-NC";
				} else {
					pfinal = puntaje > 49 && puntaje < 60
							? "-P"
							: puntaje > 59 && puntaje < 70
							? "-F" : puntaje > 69 && puntaje < 80
							? "-G" : puntaje > 79 && puntaje < 90
							? "-VG" : puntaje > 89 && puntaje < 98
							? "-E" : "-NC";
				}
				// Score and suffix are joined, so fs holds text such as 82-G+ rather than a
				// number.
				clasificacionModelo.setFs(puntaje.toString() + pfinal);
				clasificacionModelo.setSt(Util.convertirAInteger(objeto[3]));
				clasificacionModelo.setSr(Util.convertirAInteger(objeto[4]));
				clasificacionModelo.setBd(Util.convertirAInteger(objeto[5]));
				clasificacionModelo.setDf(Util.convertirAInteger(objeto[6]));
				clasificacionModelo.setRa(Util.convertirAInteger(objeto[7]));
				clasificacionModelo.setRw(Util.convertirAInteger(objeto[8]));
				clasificacionModelo.setLs(Util.convertirAInteger(objeto[9]));
				clasificacionModelo.setFa(Util.convertirAInteger(objeto[10]));
				clasificacionModelo.setFu(Util.convertirAInteger(objeto[11]));
				clasificacionModelo.setUh(Util.convertirAInteger(objeto[12]));
				clasificacionModelo.setUw(Util.convertirAInteger(objeto[13]));
				clasificacionModelo.setUc(Util.convertirAInteger(objeto[14]));
				clasificacionModelo.setUd(Util.convertirAInteger(objeto[15]));
				clasificacionModelo.setTp(Util.convertirAInteger(objeto[16]));
				clasificacionModelo.setTl(Util.convertirAInteger(objeto[17]));
				clasificacionModelo.setRl(Util.convertirAInteger(objeto[18]));
				clasificacionModelo.setUt(Util.convertirAInteger(objeto[19]));
				clasificacionModelo.setCs(Util.convertirAInteger(objeto[20]));
				clasificacionModelo.setFr(Util.convertirAInteger(objeto[21]));
				clasificacionModelo.setDc(Util.convertirAInteger(objeto[22]));
				clasificacionModelo.setBc(Util.convertirAInteger(objeto[23]));
				clasificacionModelo.setFl(Util.convertirAInteger(objeto[24]));
				clasificacionModelo.setUb(Util.convertirAInteger(objeto[25]));
				listaClasificaciones.add(clasificacionModelo);
			}
			return listaClasificaciones;
		} catch (Exception ex) {
			// Reports the error, then, unlike the single-record reads, rethrows it as
			// ServicioExcepcion.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
		}
	}

	@Override
	public ClasificacionLineal obtenerPorIdAnimalFecha(Integer idAnimal, Integer idFecha) {
		try {
			// getResultList with get(0) is used instead of getSingleResult. No match therefore
			// gives null, and several matches give the first row in query order, with no exception
			// in either case.
			List<ClasificacionLineal> resultado = em.createNamedQuery("ServicioClasificacionLineal.obtenerPorIdAnimalFecha()", ClasificacionLineal.class)
					.setParameter("idAnimal", idAnimal)
					.setParameter("idFecha", idFecha)
					.getResultList();
			if (resultado.isEmpty()) return null;
			return resultado.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			return null;
		}
	}

	@Override
	public List<Date> obtenerUltimaFechaPorAnimal(Integer idAnimal) {
		try {
			// Untyped named query whose rows are returned directly as the List<Date>, with no
			// conversion.
			List<Date> resultado = em.createNamedQuery("ServicioClasificacionLineal.obtenerFechaPorAnimalDesc()")
					.setParameter("idAnimal", idAnimal)
					.getResultList();
			return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			return null;
		}
	}

	@Override
	public List<ClasificacionLinealModelo> obtenerClasificacionFecha(Integer idFecha) {
		try {
			// Restricted to the farm in EntradaDatos.FINCA and the given idFecha.
			List<Object[]> listaResultado = em.createNamedQuery("ServicioClasificacionLineal.obtenerClasificacionFecha()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("idFecha", idFecha)
					.getResultList();
			List<ClasificacionLinealModelo> listaClasificaciones = new ArrayList<>();
			// As in obtenerClasificacionesAnimal, an empty result gives null, not an empty list.
			if (listaResultado.isEmpty()) return null;
			for (Object[] objeto : listaResultado) {
				ClasificacionLinealModelo clasificacionModelo = new ClasificacionLinealModelo();
				// Columns 0 to 7 map in order to id, idAnimal, codigo, nombre, parto, lactancia,
				// edad and fs. Here fs is taken as stored text, with no suffix computed.
				clasificacionModelo.setId(Util.convertirAInteger(objeto[0]));
				clasificacionModelo.setIdAnimal(Util.convertirAInteger(objeto[1]));
				clasificacionModelo.setCodigo(Util.convertirAString(objeto[2]));
				clasificacionModelo.setNombre(Util.convertirAString(objeto[3]));
				clasificacionModelo.setParto(Util.convertirADate(objeto[4]));
				clasificacionModelo.setLactancia(Util.convertirAInteger(objeto[5]));
				clasificacionModelo.setEdad(Util.convertirADouble(objeto[6]));
				clasificacionModelo.setFs(Util.convertirAString(objeto[7]));
				listaClasificaciones.add(clasificacionModelo);
			}
			return listaClasificaciones;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
		}
	}

	@Transactional
	@Override
	public Integer eliminarFechaClasificacion(Integer idFecha) {
		try {
			// Bulk delete whose executeUpdate returns the number of rows removed; JPA requires an
			// active transaction for it, which @Transactional supplies.
			Integer totalRegistros = em.createNamedQuery("ServicioClasificacionLineal.eliminarFechaClasificacion()")
					.setParameter("idFecha", idFecha)
					.executeUpdate();
			return totalRegistros;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// After the report window, the failure is rethrown as ServicioExcepcion.
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Transactional
	@Override
	public ClasificacionLineal guardar(Object object) {
		try {
			// The superclass performs the save; its result is cast back to ClasificacionLineal.
			ClasificacionLineal clasificacionLineal = (ClasificacionLineal) super.guardar(object);
			return clasificacionLineal;
		} catch (Exception e) {
			// Logged and wrapped in BeanException; no report window is shown here.
			log.error("ServicioClasificacionLineal.guardar()", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Transactional
	@Override
	public ClasificacionLineal actualizar(Object object) {
		try {
			// The superclass performs the update; its result is cast back to ClasificacionLineal.
			ClasificacionLineal clasificacionLineal = (ClasificacionLineal) super.actualizar(object);
			return clasificacionLineal;
		} catch (Exception ex) {
			// Only the stack trace is printed before wrapping in BeanException.
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Transactional
	@Override
	public Boolean eliminar(Object object) {
		try {
			// Returns true whenever the superclass call completes. This method never returns
			// false: any failure becomes ServicioExcepcion after the report window.
			super.eliminar(object);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
		}
	}
}
