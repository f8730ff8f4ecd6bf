/*
 * Looks up political-distribution records by id or by country, province, canton and district
 * codes, lists the provinces, cantons or districts under a parent as Seleccion items, and counts a
 * country's districts. Each method runs one named query with its arguments bound as named
 * parameters, then shapes the result. The methods share no state apart from the injected
 * ventanaUtil. Every method handles failure the same way: it prints the stack trace and snapshots
 * this object's fields by reflection. It then hands the exception and snapshot to
 * ventanaUtil.mostrar with EnviarCorreoElectronicoControlador and throws ServicioExcepcion
 * wrapping the cause, so callers see the failure only after that call returns.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.DistribucionPolitica;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioDistribucionPoliticaBD extends ServicioBase implements ServicioDistribucionPolitica {

	private static final Logger log = LoggerFactory.getLogger(ServicioDistribucionPoliticaBD.class);

	/**
	 * Window helper that only the catch blocks use, to present the failure report.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public DistribucionPolitica obtenerPorId(Integer id) {

		try {

			// Binds id to the "id" parameter of the typed named query and returns its single row;
			// anything thrown while running it goes to the catch block, so failures reach callers
			// as ServicioExcepcion rather than as a return value.
			DistribucionPolitica resultado = em.createNamedQuery("ServicioDistribucionPolitica.obtenerPorId()", DistribucionPolitica.class).setParameter("id", id).getSingleResult();

			return resultado;

		}

		catch (Exception ex) {

			ex.printStackTrace();

			// Snapshot of every declared field of the runtime class, keyed by field name, with
			// each value rendered through String.valueOf so a null field becomes the text "null".
			final Map<String, String> variables = new HashMap<>();

			// Uses getClass(), so a subclass would report its own declared fields instead of
			// these; static fields such as log are read as well, because Field.get ignores the
			// instance argument for them.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				// A field that cannot be read is silently left out of the map so the report still
				// goes ahead.
				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaBD.this)));

				}

				catch (Exception e) {

				}

			});

			// The double-brace map carries the exception under EXCEPCION and the field snapshot
			// under VARIABLES; whatever receives the map looks values up by these exact key names.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			// Rethrown after the report so the caller still sees the failure, with the original
			// exception kept as the cause.
			throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);

		}

	}

	@Override
	public List<Seleccion> obtenerProvincias(String pais) {

		try {

			// Untyped named query, so the result list is unchecked; rows are filtered by country
			// code only.
			List<DistribucionPolitica> resultado = em.createNamedQuery("ServicioDistribucionPolitica.obtenerProvincias()").setParameter("pais", pais).getResultList();

			// An empty match returns null rather than an empty list, so callers must check for
			// null before iterating.
			if (resultado.isEmpty()) {
				return null;
			}

			List<Seleccion> provincias = new ArrayList<>();

			for (DistribucionPolitica distribucionPolitica : resultado) {

				// Each row becomes a Seleccion keyed by the province code as text and labelled
				// with the row's nombre; for example a row with provincia 3 yields Seleccion("3",
				// nombre). A row with a null provincia throws here and is reported through the
				// catch block.
				provincias.add(new Seleccion(distribucionPolitica.getProvincia().toString(), distribucionPolitica.getNombre()));

			}

			return provincias;

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaBD.this)));

				}

				catch (Exception e) {

				}

			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			throw new ServicioExcepcion("Ocurrió un error obteniendo provincias.", ex);

		}

	}

	@Override
	public List<Seleccion> obtenerCantones(String pais, Integer provincia) {

		try {

			// Same pattern as obtenerProvincias, narrowed by both country and province code.
			List<DistribucionPolitica> resultado = em.createNamedQuery("ServicioDistribucionPolitica.obtenerCantones()").setParameter("pais", pais).setParameter("provincia", provincia).getResultList();

			if (resultado.isEmpty()) {
				return null;
			}

			List<Seleccion> cantones = new ArrayList<>();

			for (DistribucionPolitica distribucionPolitica : resultado) {

				// The canton code supplies the key here; a null canton on any row fails the whole
				// call.
				cantones.add(new Seleccion(distribucionPolitica.getCanton().toString(), distribucionPolitica.getNombre()));

			}

			return cantones;

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaBD.this)));

				}

				catch (Exception e) {

				}

			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			throw new ServicioExcepcion("Ocurrió un error obteniendo cantones.", ex);

		}

	}

	@Override
	public List<Seleccion> obtenerDistritos(String codigoPais, Integer provincia, Integer canton) {

		try {

			// The country argument is named codigoPais here but is bound to the same "pais" query
			// parameter as the other methods.
			List<DistribucionPolitica> resultado = em.createNamedQuery("ServicioDistribucionPolitica.obtenerDistritos()").setParameter("pais", codigoPais).setParameter("provincia", provincia).setParameter("canton", canton).getResultList();

			// No match again yields null, not an empty list.
			if (resultado.isEmpty()) {
				return null;
			}

			List<Seleccion> distritos = new ArrayList<>();

			for (DistribucionPolitica distribucionPolitica : resultado) {

				// The district code becomes the key, e.g. distrito 2 gives Seleccion("2", nombre).
				distritos.add(new Seleccion(distribucionPolitica.getDistrito().toString(), distribucionPolitica.getNombre()));

			}

			return distritos;

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaBD.this)));

				}

				catch (Exception e) {

				}

			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			throw new ServicioExcepcion("Ocurrió un error obteniendo distritos.", ex);

		}

	}

	@Override
	public DistribucionPolitica obtenerPorPaisProvincia(String pais, Integer provincia) {

		try {

			// Single-row lookup for a country-province pair; the next two methods each add one
			// more key and keep this contract.
			DistribucionPolitica resultado = em.createNamedQuery("ServicioDistribucionPolitica.obtenerPorPaisProvincia()", DistribucionPolitica.class).setParameter("pais", pais).setParameter("provincia", provincia).getSingleResult();

			return resultado;

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaBD.this)));

				}

				catch (Exception e) {

				}

			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);

		}

	}

	@Override
	public DistribucionPolitica obtenerPorPaisProvinciaCanton(String pais, Integer provincia, Integer canton) {

		try {

			DistribucionPolitica resultado = em.createNamedQuery("ServicioDistribucionPolitica.obtenerPorPaisProvinciaCanton()", DistribucionPolitica.class).setParameter("pais", pais).setParameter("provincia", provincia).setParameter("canton", canton).getSingleResult();

			return resultado;

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaBD.this)));

				}

				catch (Exception e) {

				}

			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);

		}

	}

	@Override
	public DistribucionPolitica obtenerPorPaisProvinciaCantonDistrito(String pais, Integer provincia, Integer canton, Integer distrito) {

		try {

			DistribucionPolitica resultado = em.createNamedQuery("ServicioDistribucionPolitica.obtenerPorPaisProvinciaCantonDistrito()", DistribucionPolitica.class).setParameter("pais", pais).setParameter("provincia", provincia).setParameter("canton", canton).setParameter("distrito", distrito).getSingleResult();

			return resultado;

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaBD.this)));

				}

				catch (Exception e) {

				}

			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);

		}

	}

	@Override
	public Long contarDistritosPais(String pais) {

		try {

			// The result arrives as Object and is cast to Long; a result of another numeric type
			// throws ClassCastException inside the try, so it is reported and wrapped like any
			// query failure.
			Object resultado = em.createNamedQuery("ServicioDistribucionPolitica.contarDistritosPais()").setParameter("pais", pais).getSingleResult();

			return (Long) resultado;

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaBD.this)));

				}

				catch (Exception e) {

				}

			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);

		}

	}
}
