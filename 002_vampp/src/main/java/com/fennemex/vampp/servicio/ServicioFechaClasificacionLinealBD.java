/*
 * Implements the same FechaClasificacionLineal service against the database. Reads run JPA named
 * queries on em, which is inherited from ServicioBase. Writes delegate to ServicioBase's guardar,
 * actualizar and eliminar inside Guice Transactional methods. Queries that need a finca take it
 * from EntradaDatos.FINCA, except obtenerPorFincaFecha, which receives it as an argument. Error
 * handling matches the API-backed implementation method by method: some failures go through the
 * email-report window, and others are wrapped in ServicioExcepcion or BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioFechaClasificacionLinealBD
		extends ServicioBase
		implements ServicioFechaClasificacionLineal
{
	private static final Logger log = LoggerFactory.getLogger(ServicioFechaClasificacionLinealBD.class);
	@Inject private VentanaUtil ventanaUtil;
	@Inject private Util util;
	@Override
	public FechaClasificacionLineal obtenerPorId(Integer id)
	{
		
		try
		{
			// getSingleResult throws when no row or more than one row matches, so an unknown id
			// ends in the report window and a null return.
			final var resultado = em.createNamedQuery("ServicioFechaClasificacionLineal.obtenerPorId()", FechaClasificacionLineal.class)
					.setParameter("id", id)
					.getSingleResult();
			return resultado;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try
				{
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e)
				{}
			});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>()
			{{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			return null;
		}
	}

	@Override
	public FechaClasificacionLineal obtenerPorFincaFecha(Integer idFinca, Date fecha)
	{

		try
		{
			// Taking the first row of getResultList means zero matches give null and several
			// matches give the first row returned, without the exception getSingleResult would
			// raise.
			final var results = em.createNamedQuery("ServicioFechaClasificacionLineal.obtenerPorFincaFecha()", FechaClasificacionLineal.class)
					.setParameter("idFinca", idFinca)
					.setParameter("fecha", fecha)
					.getResultList();
			if (results.isEmpty())
			{
				return null;
			}
			return results.get(0);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Date obtenerFechaAnterior(Date fecha) 
	{
		try
		{
			// Untyped query: the single value is cast to java.sql.Date below, so any other type
			// fails with ClassCastException inside the try. When no row matches, NoResultException
			// likewise shows the report window before the rethrow.
			final var resultado = em.createNamedQuery("ServicioFechaClasificacionLineal.obtenerFechaAnterior()")
					.setParameter("fecha", fecha)
					.setParameter("idFinca", EntradaDatos.FINCA)
					.getSingleResult();
			final var fechaAnterior = (java.sql.Date)resultado;
			return Util.convertirASQLDate(fechaAnterior);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try
				{
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e)
				{}
			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>()
			{{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<Seleccion> obtenerFechas(String raza, String seleccion)
	{
		final var fechas = new ArrayList<Seleccion>();

		try
		{
			List<FechaClasificacionLineal> resultado;
			// A null seleccion throws here and is rethrown as ServicioExcepcion. The text "24"
			// caps the list at 24 rows through setMaxResults; any other value returns every
			// matching row.
			if (seleccion.equals("24"))
				resultado=	em.createNamedQuery("ServicioFechaClasificacionLineal.obtenerFechas()", FechaClasificacionLineal.class)
						.setParameter("idFinca", EntradaDatos.FINCA)
						.setParameter("raza", raza)
						.setMaxResults(24)
						.getResultList();
			else
				resultado=	em.createNamedQuery("ServicioFechaClasificacionLineal.obtenerFechas()", FechaClasificacionLineal.class)
						.setParameter("idFinca", EntradaDatos.FINCA)
						.setParameter("raza", raza)
						.getResultList();
			// Zero rows give null, not the empty fechas list.
			if (resultado.isEmpty())
				return null;
			resultado.forEach(fecha -> {
				// Each row becomes a Seleccion holding the row id and its date as
				// day/month/four-digit-year text; 3 rows give 3 entries in the same order.
				Seleccion f = new Seleccion(fecha.getId(),new SimpleDateFormat("dd/MM/yyyy").format(fecha.getFecha()));
				fechas.add(f);
			});
			return fechas;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public FechaClasificacionLineal obtenerPorFechaRaza(Date fecha, String raza)
	{
		try
		{
			final var resultado = em.createNamedQuery("ServicioFechaClasificacionLineal.obtenerPorFechaRaza()", FechaClasificacionLineal.class)
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("fecha", fecha)
					.setParameter("raza", raza)
					.getResultList();
			// Zero rows give null; with several matches, only the first is returned.
			if (resultado == null || resultado.isEmpty())
			{
				return null;
			}
			return resultado.get(0);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	/**
	 * super.guardar runs inside the transaction the annotation opens. The BeanException from the
	 * catch leaves the method unchecked, so guice-persist sees the failure and, by default, rolls
	 * back.
	 */
	@Override
	@Transactional
	public FechaClasificacionLineal guardar(Object object) 
	{
		try
		{
			var fechaClasificacionLineal = (FechaClasificacionLineal)super.guardar(object);
			return fechaClasificacionLineal;
		}
		catch (Exception e)
		{
			log.error("ServicioFechaClasificacionLineal.guardar()", object.toString(), e);
			throw new BeanException(e);
		}
		
	}

	@Override
	@Transactional
	public FechaClasificacionLineal actualizar(Object object) 
	{
		try
		{
			var fechaClasificacionLineal = (FechaClasificacionLineal)super.actualizar(object);
			return fechaClasificacionLineal;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) 
	{
		try
		{
			// Returns true whenever super.eliminar completes and never returns false: any failure
			// goes to the catch, which shows the report window and then rethrows.
			super.eliminar(object);
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try
				{
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e)
				{}
			});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>()
			{{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
		}
	}
}
