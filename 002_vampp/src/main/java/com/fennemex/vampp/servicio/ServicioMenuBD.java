/*
 * Reads menu entries from the VAMPP.MENU table through the inherited entity manager em and turns
 * them into Menu entities or Seleccion code-name pairs. Native SQL queries are built as strings
 * and bound by named parameters. Each returned Object[] row is mapped column by column through the
 * inherited aString and aInteger helpers, while the other methods use named queries declared
 * elsewhere. obtenerSeleccion builds on obtenerPorCodigo. The methods share one failure path:
 * print the stack trace, collect this object's declared fields as strings, open an e-mail window
 * through ventanaUtil with the exception and those fields, then throw ServicioExcepcion wrapping
 * the cause.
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
	 * Window helper used only by the failure path of each method, to open the e-mail form with the
	 * exception details.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public List<Menu> bloqueados(Integer idUsuario, String perfil) {
		List<Menu> listaMenu = new ArrayList<>();
		
		try {
			// The base query returns the menus whose ID appears in VAMPP.PERMISO for this user.
			// The six selected columns feed the Menu mapping below in this exact order.
			String consulta = "SELECT M.ID, " +
					" M.CODIGO, M.IDIOMA, M.NOMBRE, M.PERFIL, M.TIPOFINCA " +
					" FROM VAMPP.MENU M " +
					" WHERE M.ID IN (SELECT P.IDMENU FROM VAMPP.PERMISO P " +
					" WHERE P.IDUSUARIO = :idUsuario)";
			
			// For any perfil other than "Titular" the menu with code T43 is added to the result as
			// well. A null perfil throws here and goes through the failure path.
			if (!perfil.equals("Titular"))
				consulta += " OR M.CODIGO = 'T43'";
			
			// This is a native query, so each row comes back as an Object[] in SELECT column order
			// rather than as a Menu.
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idUsuario", idUsuario);
			List<Object[]> listaResultado = query.getResultList();

			for (Object[] objeto : listaResultado) {
				Menu menu = new Menu();
				// Indexes 0 to 5 follow the SELECT list, so adding or reordering a column means
				// changing these indexes too.
				menu.setId(aInteger(objeto[0]));
				menu.setCodigo(aString(objeto[1]));
				menu.setIdioma(aString(objeto[2]));
				menu.setNombre(aString(objeto[3]));
				menu.setPerfil(aInteger(objeto[4]));
				menu.setTipoFinca(aString(objeto[5]));
				
				listaMenu.add(menu);
			}

			return listaMenu;
		} catch (Exception ex) {
			// The stack trace is printed first, so the cause is kept even if the window below
			// cannot be shown.
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			// getDeclaredFields lists only fields declared on the runtime class itself, not
			// inherited ones. Each value is stored through String.valueOf, so a null field becomes
			// "null", and a field that cannot be read is skipped silently.
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			// The anonymous HashMap subclass passes the exception under EXCEPCION and the field
			// map under VARIABLES to EnviarCorreoElectronicoControlador. The window is requested
			// before the throw, so it happens even when the caller handles the ServicioExcepcion.
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// The original exception is kept as the cause so callers can inspect it.
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el menu", ex);
		}
	}

	@Override
	public List<Menu> consultarTipoFinca(String tipoFinca, Integer tipoAcceso) {
		try {
			List<Object[]> listaResultado = new ArrayList<>();
			// tipoFinca is matched with NOT LIKE, so this base query keeps the menus whose
			// TIPOFINCA does not contain the given value.
			String consulta = "SELECT M.ID, " +
					" M.CODIGO, M.IDIOMA, M.NOMBRE, M.PERFIL, M.TIPOFINCA, M.NIVEL " +
					" FROM VAMPP.MENU M " +
					" WHERE M.TIPOFINCA NOT LIKE :tipoFinca";
			
			// With tipoAcceso 0 the listed code patterns are OR-ed after the NOT LIKE test, so a
			// menu matching any of them is returned even when its TIPOFINCA contains tipoFinca.
			// For example, code T412 is kept whatever tipoFinca is. '%D%' and '%M%' match any code
			// containing those letters. A null tipoAcceso throws and takes the failure path.
			if (tipoAcceso.equals(0)) {
				consulta += " OR M.CODIGO LIKE '%A1%' " +
						" OR M.CODIGO LIKE '%A2%' " +
						" OR M.CODIGO LIKE '%A4%' " +
						" OR M.CODIGO LIKE '%A6%' " +
						" OR M.CODIGO LIKE '%D%' " +
						" OR M.CODIGO LIKE '%M%' " +
						" OR M.CODIGO LIKE '%T1%' " +
						" OR M.CODIGO LIKE '%T2%' " +
						" OR M.CODIGO LIKE '%T3%' " +
						" OR M.CODIGO = 'T412' " +
						" OR M.CODIGO = 'T413' " +
						" OR M.CODIGO LIKE '%T43%' " +
						" OR M.CODIGO LIKE '%T44%' " +
						" OR M.CODIGO LIKE '%T5%'";
			}
			
			// A null tipoFinca skips the query entirely and leaves listaResultado as the empty
			// list created above, so the method returns an empty list.
			if (tipoFinca != null) {
				Query query = em.createNativeQuery(consulta);
				// The value is wrapped in % on both sides: tipoFinca "B" becomes "%B%", matching
				// any TIPOFINCA that contains B.
				query.setParameter("tipoFinca", "%" + tipoFinca + "%");
				listaResultado = query.getResultList();
			}
			
			List<Menu> listaMenu = new ArrayList<>();
			
			for (Object[] objeto : listaResultado) {
				Menu menu = new Menu();
				menu.setId(aInteger(objeto[0]));
				menu.setCodigo(aString(objeto[1]));
				menu.setIdioma(aString(objeto[2]));
				menu.setNombre(aString(objeto[3]));
				menu.setPerfil(aInteger(objeto[4]));
				menu.setTipoFinca(aString(objeto[5]));
				// This query also selects NIVEL, so rows have seven columns and index 6 fills the
				// level, whereas bloqueados stops at index 5.
				menu.setNivel(aInteger(objeto[6]));
				
				listaMenu.add(menu);
			}

			return listaMenu;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo la consulta", ex);
		}
	}

	@Override
	public List<Menu> obtenerMenus() {
		List<Menu> resultados = new ArrayList<>();

		try {
			// The named query is declared outside this class, and its raw result list is returned
			// as List<Menu> without conversion.
			resultados = em.createNamedQuery("ServicioMenu.obtenerMenus()").getResultList();

			return resultados;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el menu", ex);
		}
	}

	@Override
	public Menu obtenerPorCodigo(String codigo) {
		try {
			// "ServicioMenu.obtenerMenuCodigo()" is a named query declared elsewhere, bound here
			// with the codigo parameter.
			List<Menu> resultado = em.createNamedQuery("ServicioMenu.obtenerMenuCodigo()")
					.setParameter("codigo", codigo)
					.getResultList();

			// An empty result returns null for a code that is not found.
			if (resultado.isEmpty())
				return null;

			// When several menus share the code, only the first row in the query's order is
			// returned.
			return resultado.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el menu", ex);
		}
	}

	@Override
	public List<Seleccion> consultarRama(Integer longitud) {
		try {
			// The named query used here is "ServicioMenu.consultarLargo()" with only the longitud
			// parameter. Each row needs at least two columns, read as strings into Seleccion.
			List<Object[]> resultado = em.createNamedQuery("ServicioMenu.consultarLargo()").setParameter("longitud", longitud)
					.getResultList();
			List<Seleccion> listaSeleccion = new ArrayList<Seleccion>();

			for (Object[] objeto : resultado) {
				// objeto[0] and objeto[1] become the two Seleccion arguments in that order.
				Seleccion seleccion = new Seleccion(aString(objeto[0]), aString(objeto[1]));
				
				listaSeleccion.add(seleccion);
			}

			return listaSeleccion;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el menu", ex);
		}
	}

	@Override
	public List<Seleccion> consultarLargo(Integer longitud, String codigo) {
		try {
			// Selects codes of exactly longitud characters that start with codigo. For example,
			// longitud 3 and codigo "T4" give codes such as T43, but not T4 or T412.
			String consulta = "SELECT  m.codigo, " +
					" m.nombre " +
					" FROM VAMPP.MENU m " +
					" WHERE LEN(CODIGO) = :longitud " +
					" AND CODIGO LIKE :codigo";
			// The % is appended only at the end, so codigo acts as a prefix. A null codigo becomes
			// the literal pattern "null%".
			List<Object[]> resultado = em.createNativeQuery(consulta).setParameter("longitud", longitud)
					.setParameter("codigo", codigo + "%")
					.getResultList();
			List<Seleccion> listaSeleccion = new ArrayList<Seleccion>();

			for (Object[] objeto : resultado) {
				Seleccion seleccion = new Seleccion(aString(objeto[0]), aString(objeto[1]));
				
				listaSeleccion.add(seleccion);
			}

			return listaSeleccion;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el menu", ex);
		}
	}

	@Override
	public Seleccion obtenerSeleccion(String parametroMenu) {
		try {
			// obtenerPorCodigo runs inside this try, so an error there has already printed,
			// requested its window and thrown ServicioExcepcion. That exception is caught below
			// and goes through this method's failure path as well.
			Menu menu = obtenerPorCodigo(parametroMenu);

			// obtenerPorCodigo returns null for a missing code.
			if (menu == null)
				return null;

			// Only the menu's code and name are carried into the Seleccion.
			Seleccion seleccion = new Seleccion(menu.getCodigo(), menu.getNombre());

			return seleccion;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el menu", ex);
		}
	}

}
