/*
 * Reads and changes the links between users and farms (UsuarioFinca) through the inherited em
 * entity manager. Reads use named queries defined elsewhere, plus one native SQL query built from
 * two flags. Deletes and saves run inside Guice-persist transactions. Each method with its own try
 * block handles errors the same way: it prints the stack trace and takes a name-to-text snapshot
 * of the fields declared on the runtime class. It then opens the email-sending window with the
 * exception and that snapshot, and rethrows the error wrapped, once the window call returns.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.FincaSeleccionModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioUsuarioFincaBD extends ServicioBase implements ServicioUsuarioFinca {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioUsuarioFincaBD.class);
	
	/**
	 * Used only in the catch blocks, to open the window that sends the error by email.
	 */
	@Inject
    private VentanaUtil ventanaUtil;
	
	/**
	 * Returns the first row the named query finds for this user and farm, ignoring any further
	 * rows.
	 */
	@Override
	public UsuarioFinca obtenerUsuarioFinca(Integer idUsuario, Integer idFinca) {
		try {
			List<UsuarioFinca> listaResultado = em.createNamedQuery("ServicioUsuarioFinca.obtenerUsuarioFinca()")
					.setParameter("idUsuario", idUsuario)
					.setParameter("idFinca", idFinca)
					.getResultList();

			// Returns null instead of throwing when there is no link, so callers must check for
			// null.
			if (listaResultado == null || listaResultado.isEmpty()) {
				return null;
			}

			return listaResultado.get(0);

		}catch(Exception ex) {
			// Capturar cualquier excepción, mostrar la ventana de envío de correo y relanzarla
						ex.printStackTrace();
				        Map<String, String> variables = new HashMap<>();
				        // Reflective snapshot of the service's own fields, each rendered with
				        // String.valueOf, so a null value becomes the text "null". A field whose
				        // read throws is left out silently, so the map may be partial.
				        Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				            try {
				            	variables.put(campo.getName(), String.valueOf(campo.get(this)));
				            } catch (Exception e) {
				            }
				        });
				        
						// The double-brace initializer creates an anonymous HashMap subclass
						// holding the exception under EXCEPCION and the field snapshot under
						// VARIABLES.
						ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				            put("EXCEPCION", ex);
				            put("VARIABLES", variables);
				        }});
						// The same message is used by several read methods, so it does not tell
						// which query failed.
						throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el usuario", ex);
		}
	}

	/**
	 * Returns every link for the user, or null (never an empty list) when there are none.
	 */
	@Override
	public List<UsuarioFinca> obtenerFincas(Integer idUsuario) {
		try {
			List<UsuarioFinca> listaResultado = em.createNamedQuery("ServicioUsuarioFinca.obtenerFincasUsuario()")
					.setParameter("idUsuario", idUsuario)
					.getResultList();

			if (listaResultado == null || listaResultado.isEmpty()) {
				return null;
			}

			return listaResultado;

		}catch(Exception ex) {
			// Capturar cualquier excepción, mostrar la ventana de envío de correo y relanzarla
						ex.printStackTrace();
				        Map<String, String> variables = new HashMap<>();
				        Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				            try {
				            	variables.put(campo.getName(), String.valueOf(campo.get(this)));
				            } catch (Exception e) {
				            }
				        });
				        
						ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				            put("EXCEPCION", ex);
				            put("VARIABLES", variables);
				        }});
						throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el usuario", ex);
		}
	}

	/**
	 * Builds the native SQL from fixed fragments, while idUsuario is bound as a parameter. Both
	 * flags are auto-unboxed, so a null flag throws NullPointerException inside the try and comes
	 * back as ServicioExcepcion.
	 */
	@Override
	public List<Seleccion> obtenerSeleccionFincas(Integer idUsuario, Boolean porNombre, Boolean soloModificables) {
	    List<Seleccion> listaFincas = new ArrayList<>();

	    try {	      
	        // The trailing space is needed because the filter and ORDER BY fragments are appended
	        // directly.
	        String consulta = "SELECT c.id, c.numero, c.nombre FROM VAMPP.Finca c JOIN VAMPP.UsuarioFinca u ON c.id = u.idFinca WHERE u.idUsuario = :idUsuario ";
	        //Si el usuario solo va a consultar a las fincas que tiene acceso a modificar
	        if (soloModificables) {
	        	// Limits the result to links whose tipoAcceso is 1.
	        	consulta += "AND u.tipoAcceso = 1 ";
	        }
	        //Si la consulta es para mostrar el nombre de la finca en el combo seleccionar finca
	        if (porNombre) {
	        	consulta += "ORDER BY c.nombre ASC";
	        }else {
	        	// Sorting by length first gives a natural order for numeric strings. For example,
	        	// "9" (length 1) comes before "10" (length 2), whereas plain text order would put
	        	// "10" first. LEN must be supported by the database dialect.
	        	consulta += "ORDER BY LEN(c.numero) ASC, c.numero ASC";
	        }
	           
	        
	        Query query = em.createNativeQuery(consulta);
	        query.setParameter("idUsuario", idUsuario);

	        List<Object[]> listaResultado = query.getResultList();

	        // An empty result gives null, not the empty listaFincas.
	        if (listaResultado == null || listaResultado.isEmpty()) {
	            return null;
	        }

	        // Column 0 is the id, 1 the number and 2 the name. The label picked always matches the
	        // sort order chosen above.
	        for (Object[] resultado : listaResultado) {
	        	if (!porNombre) {
		            listaFincas.add(new Seleccion(Util.convertirAInteger(resultado[0]), Util.convertirAString(resultado[1]))); //Finca por número para los combos que muestran el número
	        	}else {
		            listaFincas.add(new Seleccion(Util.convertirAInteger(resultado[0]), Util.convertirAString(resultado[2]))); //Finca por nombre para los combos que muestran el nombre
	        	}
	         
	        }
	        return listaFincas;
	    } catch (Exception ex) {
	        // Capturar cualquier excepción, mostrar la ventana de envío de correo y relanzarla
	    	ex.printStackTrace();
	        Map<String, String> variables = new HashMap<>();
	        Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
	            try {
	            	variables.put(campo.getName(), String.valueOf(campo.get(this)));
	            } catch (Exception e) {
	            }
	        });
	        
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
	        }});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el usuario", ex);
	    }
	}

	/**
	 * Same as the three-argument form without restricting to the farms the user may modify.
	 */
	@Override
	public List<Seleccion> obtenerSeleccionFincas(Integer idUsuario, Boolean porNombre) {
		return obtenerSeleccionFincas(idUsuario, porNombre, false);
	}

	/**
	 * Maps each named-query row by position: 0 is the farm id, 6 the number, 11 the date and 12
	 * the name. Reordering the query's columns silently breaks this mapping. No rows give an empty
	 * list, not null.
	 */
	@Override
	public List<FincaSeleccionModelo> obtenerFincasSeleccionModelo(Integer idUsuario) {
		try {
			
			@SuppressWarnings("unchecked")
			List<Object[]> resultados = em.createNamedQuery("ServicioUsuarioFinca.obtenerFincas()").setParameter("idUsuario", idUsuario).getResultList();
			
			List<FincaSeleccionModelo> fincas = new ArrayList<FincaSeleccionModelo>();
			
			resultados.forEach(resultado -> {

				FincaSeleccionModelo finca = new FincaSeleccionModelo();
				finca.setIdFinca( Util.convertirAInteger(resultado[0]) );
				finca.setNumero( Util.convertirAInteger(resultado[6]) );
				finca.setNombre( Util.convertirAString(resultado[12]));
				finca.setFecha( Util.convertirADate(resultado[11]) );
				fincas.add(finca);															
				
			});
			return fincas;
		}catch(Exception ex) {
			// Capturar cualquier excepción, mostrar la ventana de envío de correo y relanzarla
			ex.printStackTrace();
	        Map<String, String> variables = new HashMap<>();
	        Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
	            try {
	            	variables.put(campo.getName(), String.valueOf(campo.get(this)));
	            } catch (Exception e) {
	            }
	        });
	        
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
	        }});
			// The message differs from the other read methods, which helps tell this failure
			// apart.
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
		
	}

	/**
	 * Passes the query's list straight through, without turning an empty result into null as the
	 * other list methods do.
	 */
	@Override
	public List<UsuarioFinca> obtenerUsuariosFinca(Integer idFinca) {
		try {
			return em.createNamedQuery("ServicioUsuarioFinca.obtenerUsuariosFinca()")
			.setParameter("idFinca", idFinca)
			.getResultList();
		}catch(Exception ex) {
			// Capturar cualquier excepción, mostrar la ventana de envío de correo y relanzarla
						ex.printStackTrace();
				        Map<String, String> variables = new HashMap<>();
				        Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				            try {
				            	variables.put(campo.getName(), String.valueOf(campo.get(this)));
				            } catch (Exception e) {
				            }
				        });
				        
						ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				            put("EXCEPCION", ex);
				            put("VARIABLES", variables);
				        }});
						throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo el usuario", ex);
		}
	}

	/**
	 * Deletes by id with a bulk named query and returns true when at least one row was removed. A
	 * bulk update does not change entity instances already loaded in the persistence context. A
	 * null argument throws inside the try and is wrapped in ServicioExcepcion.
	 */
	@Override
	@Transactional
	public Boolean eliminar(UsuarioFinca usuarioFinca) {
		
		try {
			Integer totalRegistros = em.createNamedQuery("ServicioUsuarioFinca.eliminarUsuarioFinca()")
			.setParameter("idUsuarioFinca", usuarioFinca.getId())
			.executeUpdate();
		// Zero rows affected, for example an id that is already gone, returns false rather than
		// throwing.
		return totalRegistros > 0;
		}catch(Exception ex) {
			// Capturar cualquier excepción, mostrar la ventana de envío de correo y relanzarla
			ex.printStackTrace();
	        Map<String, String> variables = new HashMap<>();
	        Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
	            try {
	            	variables.put(campo.getName(), String.valueOf(campo.get(this)));
	            } catch (Exception e) {
	            }
	        });
	        
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
	        }});
			throw new ServicioExcepcion("Ocurri\u00f3 un error eliminando el usuario", ex);
		}
	}

	/**
	 * Removes every link for the farm in one bulk statement and returns the number of rows
	 * deleted, 0 when there were none.
	 */
	@Override
	@Transactional
	public Integer eliminarPorFinca(Integer idFinca) {
		// The initial 0 is never returned, because a failure always leaves through the catch
		// block.
		Integer totalRegistros = 0;
		try {
			totalRegistros = em.createNamedQuery("ServicioUsuarioFinca.eliminarPorFinca()")
					.setParameter("idFinca", idFinca)
					.executeUpdate();
			return totalRegistros;
		}catch(Exception ex) {
			// Capturar cualquier excepción, mostrar la ventana de envío de correo y relanzarla
			ex.printStackTrace();
	        Map<String, String> variables = new HashMap<>();
	        Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
	            try {
	            	variables.put(campo.getName(), String.valueOf(campo.get(this)));
	            } catch (Exception e) {
	            }
	        });
	        
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
	        }});
			throw new ServicioExcepcion("Ocurri\u00f3 un error eliminando el usuario", ex);
		}
	}

	/**
	 * Persists a new link and flushes at once, so constraint or SQL errors surface inside this try
	 * instead of at commit. The same instance is returned.
	 */
	@Override
	@Transactional
	public UsuarioFinca guardar(UsuarioFinca usuarioFinca) {
		try {
			// persist is for new entities. Passing a detached one makes the JPA provider throw,
			// which ends in the catch block.
			em.persist(usuarioFinca);
			em.flush();
			return usuarioFinca;
		}catch(Exception ex) {
			// Capturar cualquier excepción, mostrar la ventana de envío de correo y relanzarla
			ex.printStackTrace();
	        Map<String, String> variables = new HashMap<>();
	        Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
	            try {
	            	variables.put(campo.getName(), String.valueOf(campo.get(this)));
	            } catch (Exception e) {
	            }
	        });
	        
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
	        }});
				// Unlike the other methods, a save failure is wrapped in BeanException rather than
				// ServicioExcepcion, so callers must catch a different type here.
				throw new BeanException(ex);
		}
	}

}
