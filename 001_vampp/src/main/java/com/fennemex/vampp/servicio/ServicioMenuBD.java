/*
 * Serves the same ServicioMenu operations straight from the database, through em and the aInteger
 * and aString helpers inherited from ServicioBase. bloqueados, consultarTipoFinca and
 * consultarLargo build native SQL as strings, bind user input as named parameters, and copy each
 * row array into Menu or Seleccion objects by column position. obtenerMenus, obtenerPorCodigo and
 * consultarRama run named queries instead. Failures follow one pattern: print the exception,
 * report it through ventanaUtil with this object's field values, and rethrow it as
 * ServicioExcepcion. obtenerSeleccion builds on obtenerPorCodigo.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Menu;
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
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioMenuBD extends ServicioBase implements ServicioMenu {

	private static final Logger log = LoggerFactory.getLogger(ServicioMenuBD.class);

	/**
	 * Used only in the catch blocks to show the error report; being a declared field, it also
	 * appears among the values dumped into that report.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public List<Menu> bloqueados(Integer idUsuario, String tipoFinca, Integer tipoAcceso) {

		// Starts empty and is returned as it is when no row matches, so this method gives an empty
		// list rather than null.
		List<Menu> listaMenu = new ArrayList<>();

		try {
			// Selects menus whose ID appears in PERMISO rows for the given user; the column order
			// here fixes the indexes 0 to 5 read below.
			String consulta = "SELECT M.ID,  M.CODIGO, M.IDIOMA, M.NOMBRE, M.PERFIL, M.TIPOFINCA  "
					+ "FROM VAMPP.MENU M  "
					+ "WHERE M.ID IN (SELECT P.IDMENU FROM VAMPP.PERMISO P  "
					+ "WHERE P.IDUSUARIO = :idUsuario)";

			// When tipoFinca is given, menus whose TIPOFINCA contains it are left out; for
			// tipoFinca "X" the bound value is "%X%".
			if(tipoFinca != null) {
				consulta += "AND M.TIPOFINCA NOT LIKE :tipoFinca ";
			}

			// tipoAcceso must not be null, because equals on a null reference throws
			// NullPointerException and ends in the catch block. For 0, OR conditions are appended
			// that match codes containing these fragments or equal to T412 or T413.
			if(tipoAcceso.equals(0)) {
				consulta += " OR M.CODIGO LIKE '%A1%' OR M.CODIGO LIKE '%A2%' OR M.CODIGO LIKE '%A4%' OR "
						+ "M.CODIGO LIKE '%A6%' OR M.CODIGO LIKE '%D%' OR M.CODIGO LIKE '%M%' OR "
						+ "M.CODIGO LIKE '%T1%' OR M.CODIGO LIKE '%T2%' OR M.CODIGO LIKE '%T3%' OR "
						+ "M.CODIGO = 'T412' OR M.CODIGO = 'T413' OR M.CODIGO LIKE '%T43%' OR M.CODIGO LIKE '%T44%' OR M.CODIGO LIKE '%T5%'";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idUsuario", idUsuario);
			// The parameter is bound under the same condition that put :tipoFinca into the text;
			// the two checks must stay in step, or the query fails on a parameter that is unbound
			// or unknown.
			if(tipoFinca != null) {
				query.setParameter("tipoFinca", "%" + tipoFinca + "%");
			}
			// Each row comes back as an Object[] whose positions follow the six selected columns;
			// the unchecked cast relies on that.
			List<Object[]> listaResultado = query.getResultList();

			for(Object[] objeto: listaResultado) {

				Menu menu = new Menu();
				menu.setId(aInteger(objeto[0]));
				menu.setCodigo(aString(objeto[1]));
				menu.setIdioma(aString(objeto[2]));
				menu.setNombre(aString(objeto[3]));
				// PERFIL is read as an Integer, while IDIOMA and TIPOFINCA are read as strings,
				// each through the inherited converters.
				menu.setPerfil(aInteger(objeto[4]));
				menu.setTipoFinca(aString(objeto[5]));

				listaMenu.add(menu);
			}


		}
		catch(Exception ex) {
			ex.printStackTrace();
			// Captures this object's field values after the failure, under the same rules as every
			// method here: unreadable fields are skipped and nulls become "null".
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			// Shows the report window with the exception and the field map before the rethrow, so
			// a caller that catches ServicioExcepcion still gets the window.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			// The cause is kept, so the SQL or conversion error can still be reached from
			// ServicioExcepcion.
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}

		return listaMenu;
	}

	@Override
	public List<Menu> consultarTipoFinca(String tipoFinca, Integer tipoAcceso) {
		try {
			// Starts empty, so a null tipoFinca, which skips the query, yields an empty list.
			List<Object[]> listaResultado = new ArrayList<>();

			// Adds NIVEL as a seventh column, read at index 6 below; unlike bloqueados, no user or
			// permission filter applies.
			String consulta = "SELECT M.ID,  M.CODIGO,  M.IDIOMA,  M.NOMBRE,  M.PERFIL,  M.TIPOFINCA,  M.NIVEL  "
					+ "FROM VAMPP.MENU M  "
					+ "WHERE M.TIPOFINCA NOT LIKE :tipoFinca";

			// As in bloqueados, a null tipoAcceso throws NullPointerException into the catch
			// block; 0 appends the same code patterns.
			if(tipoAcceso.equals(0)) {
				consulta += " OR M.CODIGO LIKE '%A1%' OR M.CODIGO LIKE '%A2%' OR M.CODIGO LIKE '%A4%' OR M.CODIGO LIKE '%A6%' OR "
						+ "M.CODIGO LIKE '%D%' OR M.CODIGO LIKE '%M%' OR M.CODIGO LIKE '%T1%' OR M.CODIGO LIKE '%T2%' OR "
						+ "M.CODIGO LIKE '%T3%' OR M.CODIGO = 'T412' OR M.CODIGO = 'T413' OR M.CODIGO LIKE '%T43%' OR "
						+ "M.CODIGO LIKE '%T44%' OR M.CODIGO LIKE '%T5%'";
			}

			// The query is created and run only when tipoFinca is set, because :tipoFinca is
			// always in the text; with null, the method returns an empty list without querying.
			if(tipoFinca != null) {
				Query query = em.createNativeQuery(consulta);
				query.setParameter("tipoFinca", "%" + tipoFinca + "%");
				listaResultado = query.getResultList();
			}

			List<Menu> listaMenu = new ArrayList<>();

			for(Object[] objeto: listaResultado) {

				Menu menu = new Menu();
				menu.setId(aInteger(objeto[0]));
				menu.setCodigo(aString(objeto[1]));
				menu.setIdioma(aString(objeto[2]));
				menu.setNombre(aString(objeto[3]));
				menu.setPerfil(aInteger(objeto[4]));
				menu.setTipoFinca(aString(objeto[5]));
				menu.setNivel(aInteger(objeto[6]));

				listaMenu.add(menu);
			}

			return listaMenu;
		}

		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo la consulta", ex);
		}
	}

	@Override
	public List<Menu> obtenerMenus() {

		List<Menu> resultados = new ArrayList<>();

		try {
			// The empty list assigned above is replaced here or lost to the throw, so this method
			// never returns it; the columns and order come from the named query
			// ServicioMenu.obtenerMenus().
			resultados = em.createNamedQuery("ServicioMenu.obtenerMenus()").getResultList();

			return resultados;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

	/**
	 * An unknown code gives null.
	 */
	@Override
	public Menu obtenerPorCodigo(String codigo) {

		try {
			// If several rows share the code, the first one in the query's order is returned and
			// the rest are ignored.
			List<Menu> resultado = em.createNamedQuery("ServicioMenu.obtenerMenuCodigo()")
					.setParameter("codigo", codigo)
					.getResultList();

			if(resultado.isEmpty()) {
				return null;
			}

			return resultado.get(0);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

	@Override
	public List<Seleccion> consultarRama(Integer longitud) {
		try {
			// Runs the named query ServicioMenu.consultarLargo() with only longitud bound, and
			// reads each row as code at index 0 and name at index 1.
			List<Object[]> resultado = em.createNamedQuery("ServicioMenu.consultarLargo()")
					.setParameter("longitud", longitud)
					.getResultList();

			List<Seleccion> listaSeleccion = new ArrayList<>();

			for(Object[] objeto: resultado) {
				Seleccion seleccion = new Seleccion(aString(objeto[0]), aString(objeto[1]));
				listaSeleccion.add(seleccion);
			}

			return listaSeleccion;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}

	}

	@Override
	public List<Seleccion> consultarLargo(Integer longitud, String codigo) {

		try {
			// Example: longitud 3 and codigo "T4" bind "T4%", so T41 matches, while T4 (length 2)
			// and T412 (length 4) do not. A null codigo becomes the Java string "null%".
			String consulta = "SELECT  m.codigo,  m.nombre  "
					+ "FROM VAMPP.MENU m  "
					+ "WHERE LEN(CODIGO) = :longitud  "
					+ "AND CODIGO LIKE :codigo";

			// The column order code, name sets the indexes 0 and 1 used in the loop below.
			List<Object[]> resultado = em.createNativeQuery(consulta)
					.setParameter("longitud", longitud)
					.setParameter("codigo", codigo + "%")
					.getResultList();

			List<Seleccion> listaSeleccion = new ArrayList<>();

			for(Object[] objeto: resultado) {

				Seleccion seleccion = new Seleccion(aString(objeto[0]), aString(objeto[1]));

				listaSeleccion.add(seleccion);
			}

			return listaSeleccion;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

	/**
	 * An unknown code gives null.
	 */
	@Override
	public Seleccion obtenerSeleccion(String parametroMenu) {

		try {
			// A failure in obtenerPorCodigo is reported and wrapped there, then caught again here,
			// so the window appears twice and one ServicioExcepcion nests inside another.
			Menu menu = obtenerPorCodigo(parametroMenu);

			if(menu == null) {
				return null;
			}

			// Only the code and name survive the conversion to Seleccion.
			Seleccion seleccion = new Seleccion(menu.getCodigo(), menu.getNombre());

			return seleccion;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

}
