/*
 * Forwards treatment-program operations to a remote HTTP API through Retrofit, passing a freshly
 * fetched Cognito token as the first argument of each client call. Each method that makes a call
 * follows the same path: it builds the client proxy from the injected Retrofit instance, gets the
 * token, executes the call synchronously, and returns the response body, or null when the HTTP
 * status is not successful. When anything inside the try throws, the method prints the stack
 * trace, snapshots this object's fields by reflection and opens an email window carrying the
 * exception and that snapshot. Most methods then return null, while datosAnimal and
 * listaAnimalesVacunar rethrow as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ProgramaTratamientoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.DatosProgramaTratamientoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioProgramaTratamientoAPI implements ServicioProgramaTratamiento {

    private static final Logger log = LoggerFactory.getLogger(ServicioProgramaTratamientoAPI.class);

    /**
     * Opens the error-reporting window from each catch block in this class. The window receives
     * the exception under the key EXCEPCION and the field snapshot under VARIABLES.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Source of the token sent with each request. It is asked again on every call, so this class
     * never holds a token between calls.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public
    List<ProgramaTratamiento> consultarProgramacionActual(Integer idFinca, Integer idTratamientoTipo, Integer idTipoAnimal, Boolean aplicacionPeriodica) {
        // execute() is synchronous: it blocks the calling thread until the server answers or the
        // call fails. Any IO or conversion error jumps to the catch below.
        try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            // The token goes first, followed by the filters in the same order as the method
            // parameters. Null filters are handed to the client as they are.
            Call<List<ProgramaTratamiento>> call = programaTratamientoCliente.consultarProgramacionActual(cognitoToken, idFinca,idTratamientoTipo, idTipoAnimal, aplicacionPeriodica);
            Response<List<ProgramaTratamiento>> response = null;
            response = call.execute();
            // Any status outside 200–299 yields null with no window and no log. The caller
            // therefore gets the same null for a rejected request as for a caught exception.
            if (!response.isSuccessful()) {
                return null;
            }
            // Retrofit gives a null body for a successful status with no content, so a null return
            // is not only an error signal.
            return response.body();

        } catch (Exception ex) {
            // This error path is shared by every calling method of the class: print the trace,
            // collect the fields, then show the email window.
            ex.printStackTrace();
            // Keys are field names and values are their String.valueOf form, so a null field is
            // stored as the text "null".
            final Map<String, String> VARIABLES = new HashMap<>();
            // getDeclaredFields covers only the fields declared by the runtime class of this
            // object, including the static logger. A field whose read throws is silently left out,
            // so the map can be partial.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                    try {
                        String nombre = a.getName();
                        Object valor = a.get(this);
                        VARIABLES.put(nombre, String.valueOf(valor));
                    } catch (Exception e) {
                    }
            });
            // The arguments map is an anonymous HashMap subclass filled by an instance
            // initializer. That subclass keeps references to ex, VARIABLES and this.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", VARIABLES);
                }
            });
        }
        // Both branches of the try return, so this line is reached only after the catch. At that
        // point the window has been shown and the caller gets null.
        return null;
    }

    /**
     * Same request and error flow as consultarProgramacionActual, with the product id as the only
     * filter.
     */
    @Override
    public
    List<ProgramaTratamiento> consultarPorIdProducto(Integer idProducto) {
        try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<List<ProgramaTratamiento>> call = programaTratamientoCliente.consultarPorIdProducto(cognitoToken, idProducto);
            Response<List<ProgramaTratamiento>> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                    try {
                        String nombre = a.getName();
                        Object valor = a.get(this);
                        VARIABLES.put(nombre, String.valueOf(valor));
                    } catch (Exception e) {
                    }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", VARIABLES);
                }
            });
        }
        return null;
    }

	/**
	 * Sends the whole program as the request payload and returns the object decoded from the
	 * response. Callers should read server-assigned values from the returned object, not from pt.
	 */
	@Override
	@Transactional
	public ProgramaTratamiento crearProgramaTratamiento(ProgramaTratamiento pt) {
		// Although the method is marked @Transactional, the write itself happens on the remote
		// server over HTTP inside this try.
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<ProgramaTratamiento> call = programaTratamientoCliente.crearProgramaTratamiento(cognitoToken, pt);
            Response<ProgramaTratamiento> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
        }
        return null;
	}

	/**
	 * Same flow as creation, through the client's actualizar call. The decoded response is
	 * returned on success; a non-successful status or an exception yields null.
	 */
	@Override
	@Transactional
	public ProgramaTratamiento actualizarProgramaTratamiento(ProgramaTratamiento pt) {
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<ProgramaTratamiento> call = programaTratamientoCliente.actualizarProgramaTratamiento(cognitoToken, pt);
            Response<ProgramaTratamiento> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
        }
        return null;
	}

	/**
	 * Only pt.getId() is sent to the server. A null pt throws inside the try, so it ends in the
	 * error window and a null result.
	 */
	@Override
	@Transactional
	public Boolean eliminarProgramaTratamiento(ProgramaTratamiento pt) {
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<Boolean> call = programaTratamientoCliente.eliminar(cognitoToken, pt.getId());
            Response<Boolean> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                // On a non-successful status this method returns null, not false, unlike
                // ServicioPropietarioAPI.eliminar.
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
        }
        return null;
	}

	/**
	 * Fetches one program by id through the client's obtener call, with the same null-on-failure
	 * behaviour as the methods above.
	 */
	@Override
	public ProgramaTratamiento obtenerPorId(Integer id) {
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<ProgramaTratamiento> call = programaTratamientoCliente.obtener(cognitoToken, id);
            Response<ProgramaTratamiento> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
        }
        return null;
	}

	/**
	 * Returns the list of programs the server gives for idFinca. The result is null on any failure
	 * and may also be null on success, as described above.
	 */
	@Override
	public List<ProgramaTratamiento> obtenerPorIdFinca(Integer idFinca) {
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<List<ProgramaTratamiento>> call = programaTratamientoCliente.obtenerPorIdFinca(cognitoToken, idFinca);
            Response<List<ProgramaTratamiento>> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
        }
        return null;
	}

	/**
	 * Returns Seleccion items rather than full program entities, filtered by both product and
	 * animal type.
	 */
	@Override
	public List<Seleccion> consultarPorIdProductoTipoAnimal(Integer idProducto, Integer idTipoAnimal) {
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<List<Seleccion>> call = programaTratamientoCliente.consultarPorIdProductoTipoAnimal(cognitoToken, idProducto, idTipoAnimal);
            Response<List<Seleccion>> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
        }
        return null;
	}

	/**
	 * Fetches the DatosProgramaTratamientoModelo for one program id. A non-successful status or an
	 * exception yields null.
	 */
	@Override
	public DatosProgramaTratamientoModelo consultarDatosProgramaTratamiento(Integer id) {
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<DatosProgramaTratamientoModelo> call = programaTratamientoCliente.consultarDatosProgramaTratamiento(cognitoToken, id);
            Response<DatosProgramaTratamientoModelo> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
        }
        return null;
	}

	/**
	 * Same shape as consultarDatosProgramaTratamiento, but it goes through the client's
	 * obtenerValoresDia call with the program id idPT.
	 */
	@Override
	public DatosProgramaTratamientoModelo obtenerValoresDia(Integer idPT) {
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<DatosProgramaTratamientoModelo> call = programaTratamientoCliente.obtenerValoresDia(cognitoToken, idPT);
            Response<DatosProgramaTratamientoModelo> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
        }
        return null;
	}

	@Override
	public List<Object[]> obtenerAnimalesVacunar(Integer idFinca, Date fecha, Boolean tardio, Boolean condicion,
			Integer idProductoKey, Integer idTipoAnimal, Integer idProducto, Integer idTratamientoTipo, Boolean bitem,
			Boolean condicionDos, String orderBy) {
		return null;
	}

	/**
	 * Unlike the methods above, a caught exception is rethrown as ServicioExcepcion after the
	 * window is shown, so here null means only a non-successful status or an empty body.
	 */
	@Override
	public List<AplicacionVacunasAnimalesModelo> datosAnimal(List<Integer> ids, Integer idFinca, Integer idTipoAnimal,
			Date fecha, Integer condicion, Integer condicionDos, Integer idVacuna, Integer idProductoKey) {
		// The date becomes yyyy-MM-dd text in the JVM's default time zone, and the time of day is
		// dropped. This runs before the try, so a null fecha throws NullPointerException straight
		// to the caller without the error window.
		String fechaStr = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            // ids is passed to the client as a list together with the formatted date text. The
            // remaining filters pass through unchanged.
            Call<List<AplicacionVacunasAnimalesModelo>> call = programaTratamientoCliente.datosAnimal(cognitoToken, ids, 
            		idFinca, idTipoAnimal, fechaStr, condicion, condicionDos, idVacuna, idProductoKey);
            Response<List<AplicacionVacunasAnimalesModelo>> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
            // Because the exception is rethrown after the window opens, the user sees the report
            // window and the caller must still handle ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
	}

	/**
	 * Asks the server for the AplicacionVacunasAnimalesModelo items matching the farm, the
	 * application date and the filters. orderBy is forwarded as given.
	 */
	@Override
	public List<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar(Integer idFinca, Date fechaAplicacion,
			Boolean tardio, Boolean condicion, Integer keyProducto, Integer idTipoAnimal, Integer idProducto,
			Integer idTratamientoTipo, Boolean bitem, String orderBy) {
		// Same date handling as datosAnimal: the date is formatted before the try, so a null
		// fechaAplicacion escapes as an unwrapped NullPointerException.
		String fechaStr = new SimpleDateFormat("yyyy-MM-dd").format(fechaAplicacion);
		try {
            ProgramaTratamientoCliente programaTratamientoCliente = retrofit.create(ProgramaTratamientoCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<List<AplicacionVacunasAnimalesModelo>> call = programaTratamientoCliente.listaAnimalesVacunar(cognitoToken, idFinca, 
            		fechaStr, tardio, condicion, keyProducto, idTipoAnimal, idProducto, idTratamientoTipo, bitem, orderBy);
            Response<List<AplicacionVacunasAnimalesModelo>> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                	try {
                		String nombre = a.getName();
                		Object valor = a.get(this);
                		VARIABLES.put(nombre, String.valueOf(valor));
                	} catch (Exception e) {
                	}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", VARIABLES);
				}
			});
            // Same rethrow as datosAnimal, with the same message text.
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
	}
}
