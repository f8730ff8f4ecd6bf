/*
 * Calls a remote product-catalog HTTP API through a Retrofit client and passes a token from the
 * Cognito service with each request, handing the decoded body back to callers. Every method
 * follows the same path: build the client proxy, fetch a token, run the call synchronously, and
 * return null when the HTTP status is not successful. When an exception escapes, most methods
 * collect the service's field values by reflection and open a window built on
 * EnviarCorreoElectronicoControlador with the exception and those values. After that, the
 * List<Seleccion> queries throw ServicioExcepcion and the others return null. guardar instead logs
 * the error and rethrows it as BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CatalogoProductosCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CatalogoProductos;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import lombok.extern.slf4j.Slf4j;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds no per-call state; each method reads only the three injected collaborators, so the order
 * of calls does not matter.
 */
@Slf4j
public class ServicioCatalogoProductosAPI implements ServicioCatalogoProductos {

	@Inject
	@LambdaUtil
	private Retrofit retrofit;

	/**
	 * Supplies the token passed as the first argument of every client call; it is asked again on
	 * each method call rather than kept in a field here.
	 */
	@Inject
	private CognitoServicio cognitoServicio;
	
	/**
	 * Opens the error-report window in the catch blocks; guardar is the only method that does not
	 * use it.
	 */
	@Inject
	private VentanaUtil ventanaUtil;
	
	/**
	 * Returns the product for the given id, or null both when the server answers with a non-2xx
	 * status and when any exception is thrown, so a null result alone does not tell the caller
	 * which happened.
	 */
	@Override
	public CatalogoProductos obtenerPorId(final Integer id) {
		try {
			// A new proxy is created on every call, so no client object is shared between calls.
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			// execute() blocks the calling thread until the response arrives or an I/O error is
			// thrown; such errors, and a failing token lookup on the line above, land in the catch
			// block.
			final var respuesta = cliente.obtener(token, id).execute();
			// isSuccessful is true only for status codes 200 to 299; for example, a 404 for an
			// unknown id returns null here instead of throwing.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			// A successful response can still have a null body, for instance a 204 with no
			// content, so callers can also get null this way.
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			// Reads every field declared on the runtime class of this object and stores its name
			// with String.valueOf of its value, so a null field becomes the text "null"; a field
			// whose read throws is skipped and left out of the map.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			// The map given to the window carries the exception under EXCEPCION and the field
			// snapshot under VARIABLES; it is an anonymous HashMap subclass filled in its
			// initializer block, so it also keeps a reference to this service.
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			// Once the window call returns, the caller gets null, the same value as for a
			// non-successful status.
			return null;
		} 
	}

	/**
	 * Returns the list from the client's obtenerDesparasitantes call; a non-2xx status or an
	 * exception yields null, and the report window is shown only in the exception case.
	 */
	@Override
	public List<CatalogoProductos> obtenerDesparasitantes() {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.obtenerDesparasitantes(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}	
	}

	/**
	 * Same flow as obtenerDesparasitantes through the client's obtenerMedicamentos call: null on a
	 * non-2xx status or after an exception.
	 */
	@Override
	public List<CatalogoProductos> obtenerMedicamentos() {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.obtenerMedicamentos(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}	
	}

	/**
	 * Unlike the obtener methods, an exception here is reported in the window and then rethrown
	 * wrapped in ServicioExcepcion, so only a non-2xx status produces null.
	 */
	@Override
	public List<Seleccion> consultarSecados() {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.consultarSecados(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			// The underlying exception is kept as the cause, so callers that catch
			// ServicioExcepcion can still inspect the I/O or token failure.
			throw new ServicioExcepcion("Ocurrió un error al ejecutar el método consultarSecados", ex);
		}
	}

	/**
	 * Same report-then-throw behaviour as consultarSecados, using the client's consultarSellador
	 * call.
	 */
	@Override
	public List<Seleccion> consultarSellador() {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.consultarSellador(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			throw new ServicioExcepcion("Ocurrió un error al ejecutar el método consultarSellador", ex);
		}	
	}

	/**
	 * Returns the list from the client's obtenerVacunas call, or null on a non-2xx status or after
	 * reporting an exception.
	 */
	@Override
	public List<CatalogoProductos> obtenerVacunas() {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.obtenerVacunas(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}	
	}

	/**
	 * Passes descripcion unchanged to the client, whose interface decides how it is placed in the
	 * request; null on a non-2xx status or after an exception.
	 */
	@Override
	public List<CatalogoProductos> obtenerMedicamentoNombre(final String descripcion) {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.obtenerMedicamentoNombre(token, descripcion).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}

	/**
	 * Same as obtenerMedicamentoNombre, but through the client's obtenerPorNombre call with the
	 * nombre argument.
	 */
	@Override
	public List<CatalogoProductos> obtenerPorNombre(final String nombre) {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.obtenerPorNombre(token, nombre).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}


	/**
	 * Returns the full list from obtenerTodos; as in the other obtener methods, null covers both a
	 * failed status and a reported exception.
	 */
	@Override
	public List<CatalogoProductos> obtenerTodos() {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.obtenerTodos(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}	
	}

	@Override
	@Transactional
	public CatalogoProductos guardar(final CatalogoProductos producto) {
		try {
			CatalogoProductos productoGuardado = null;
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.guardar(token, producto).execute();
			// A non-2xx status returns null without logging or showing a window, so the caller
			// sees a rejected save only as a null result.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			productoGuardado = respuesta.body();
			return productoGuardado;
		} catch (final Exception e) {
			// This is the only method that neither prints the stack trace nor opens the report
			// window; it logs the product's text through the class logger and rethrows as
			// BeanException, so the caller always gets an exception here.
			log.error("ServicioCatalogoProductos.guardar() {}", producto.toString(), e);
			throw new BeanException(e);
		}
	}

	/**
	 * Returns the Boolean body from the server, null on a non-2xx status, or null after reporting
	 * an exception, so callers face three outcomes: TRUE, FALSE and null.
	 */
	@Override
	@Transactional
	public Boolean eliminar(final Integer id) {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.eliminar(token, id).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		} 
	}

	@Override
	public List<Seleccion> consultarVacunas() {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.consultarVacunas(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			// This query also writes the exception's toString to standard output before the stack
			// trace; otherwise it matches consultarSecados.
			System.out.println(ex);
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Same flow as consultarVacunas through the client's consultarDesparasitantes call, including
	 * the extra standard-output line before the report and rethrow.
	 */
	@Override
	public List<Seleccion> consultarDesparasitantes() {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.consultarDesparasitantes(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}	
	}

	/**
	 * Reports and throws like the other consultar methods but without the standard-output line; a
	 * non-2xx status still returns null.
	 */
	@Override
	public List<Seleccion> consultarMedicamentos() {
		try {
			final var cliente = this.retrofit.create(CatalogoProductosCliente.class);
			final var token = this.cognitoServicio.getToken();
			final var respuesta = cliente.consultarMedicamentos(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (final Exception ex) {
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (final Exception e) {
				}
			});
			this.ventanaUtil.mostrar("Enviar Correo Electrónico",
    				EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			// consultarVacunas, consultarDesparasitantes and consultarMedicamentos all use this
			// same message text, so only the wrapped cause and stack trace tell them apart.
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}	
	}

}
