/*
 * Implements ServicioFechaPeso by calling a remote HTTP API through Retrofit instead of a
 * database. Each method builds a FechaPesoCliente proxy from the injected @Lambda Retrofit,
 * fetches a token from cognitoServicio, runs the call synchronously with execute() and returns the
 * decoded body. It returns null when the status is not successful, so null can mean no data or a
 * rejected call. Exceptions from the call are wrapped: the two date lookups also open the
 * EnviarCorreoElectronicoControlador window and throw ServicioExcepcion, the other reads throw
 * ServicioExcepcion, and writes log and throw BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaPesoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioFechaPesoAPI implements ServicioFechaPeso {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioFechaPesoAPI.class);
	
	/**
	 * A new FechaPesoCliente proxy is derived from this instance on every call, and none is kept
	 * in a field.
	 */
	@Inject
    @Lambda
    private Retrofit retrofit;	
    
    @Inject
    private CognitoServicio cognitoServicio;
    
    @Inject
    private VentanaUtil ventanaUtil;
    
    /**
     * Sends fechaRegistro as yyyy-MM-dd text in the JVM default time zone, with month and day
     * zero-padded. The formatting is outside the try, so a null date throws NullPointerException
     * straight to the caller and no window opens.
     */
    @Override
    public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
		String txtFechaRegistro = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);
		try {
	        FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
	        String token = cognitoServicio.getToken();
	        Response<Date> respuesta = cliente.obtenerFechaUltimoRegistro(token, EntradaDatos.FINCA, txtFechaRegistro).execute();
	        // A non-successful status returns null without throwing, so it never reaches the error
	        // window.
	        if(!respuesta.isSuccessful()) { return null;}
	        return respuesta.body();
		} catch(Exception ex){
			ex.printStackTrace();
			// The same reflection snapshot as in the database services: every declared field of
			// the runtime class, with unreadable ones skipped, goes to the window along with the
			// exception.
			Map<String,String> variables = new HashMap<String,String>();
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        		try {
        			variables.put(campo.getName(),String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
        	});
        	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
    				new HashMap<String,Object>() {{ put("EXCEPCION", ex); put("VARIABLES",variables);}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}
    
    /**
     * Asks for the latest date under EntradaDatos.FINCA. The body is returned as Retrofit decoded
     * it, and no Util conversion is applied.
     */
    @Override
	public Date obtenerUltimaFechaRegistrada() {
    	try{
	        FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
	        String token = cognitoServicio.getToken();
	        Response<Date> respuesta = cliente.obtenerUltimaFechaRegistrada(token, EntradaDatos.FINCA).execute();
	        if(!respuesta.isSuccessful()) { return null;}
	        return respuesta.body();
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		Map<String,String> variables = new HashMap<String,String>();
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        		try {
        			variables.put(campo.getName(),String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
        	});
        	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
    				new HashMap<String,Object>() {{ put("EXCEPCION", ex); put("VARIABLES",variables);}});
    		throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    	}
	}
    
    /**
     * Passes idFinca, sexo and seleccion through unchanged. No row cap or date formatting is
     * applied here.
     */
    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, String sexo, String seleccion) {
		try {
	        FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
	        String token = cognitoServicio.getToken();
	        Response<List<Seleccion>>respuesta = cliente.obtenerFechas(token, idFinca, sexo, seleccion).execute();
	        if(!respuesta.isSuccessful()){
	            return null;
	        }
	        return respuesta.body();
		} catch(Exception ex){
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
    
    /**
     * A non-successful status gives null, whereas the database implementation throws when the id
     * has no row, so callers see different behaviour depending on which implementation is bound.
     */
    @Override
	public FechaPeso obtenerPorId(Integer idFechaPeso) {
    	try {
	        FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
	        String token = cognitoServicio.getToken();
	        Response<FechaPeso> respuesta = cliente.obtener(token, idFechaPeso).execute();
	        if(!respuesta.isSuccessful()){
	            return null;
	        }
	        return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

    /**
     * The date is sent as yyyy-MM-dd, dropping any time of day, together with EntradaDatos.FINCA
     * and sexo. A null fecha fails before the try.
     */
    @Override
    public FechaPeso obtenerPorFecha(Date fecha, String sexo){
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
    	try {
	        FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
	        String token = cognitoServicio.getToken();
	        Response<FechaPeso> respuesta = cliente.obtenerPorFecha(token, EntradaDatos.FINCA, txtFecha, sexo).execute();
	        if(!respuesta.isSuccessful()){
	            return null;
	        }
	        return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
    
    /**
     * The cast to FechaPeso happens before the try, so an object of the wrong type throws
     * ClassCastException directly. A non-successful save returns null instead of throwing, so
     * callers must check the result.
     */
    @Transactional
	@Override
	public FechaPeso guardar(Object object) {
		FechaPeso fechaPeso = (FechaPeso)object;
		try {
	        FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
	        String token = cognitoServicio.getToken();
	        Response<FechaPeso> respuesta = cliente.guardar(token,fechaPeso).execute();
	        if(!respuesta.isSuccessful()){
	            return null;
	        }
	        return respuesta.body();
		} catch (Exception e) {
			log.error("ServicioFechaPeso.guardarFechaPeso({})",fechaPeso.toString(),e);
			throw new BeanException(e);
		}
	}
    
    @Transactional
	@Override
	public FechaPeso actualizar(Object object) {
		FechaPeso fechaPeso = (FechaPeso)object;
		try {
	        FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
	        String token = cognitoServicio.getToken();
	        Response<FechaPeso> respuesta = cliente.actualizar(token,fechaPeso).execute();
	        if(!respuesta.isSuccessful()){
	            return null;
	        }
	        return respuesta.body();
		} catch (Exception e) {
			log.error("ServicioFechaPeso.actualizar({})",object.toString(),e);
			throw new BeanException(e);
		}
	}
    
	/**
	 * Sends only fechaPeso.getId(). It returns null, not false, on a non-successful status, so
	 * unboxing the result into a boolean would throw NullPointerException.
	 */
	@Transactional
	@Override
	public Boolean eliminar(Object object) {
		FechaPeso fechaPeso = (FechaPeso)object;
		try {
	        FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
	        String token = cognitoServicio.getToken();
	        Response<Boolean> respuesta = cliente.eliminar(token, fechaPeso.getId()).execute();
	        if(!respuesta.isSuccessful()){
	            return null;
	        }
	        return respuesta.body();
		} catch(Exception e){
    		log.error("ServicioFechaPeso.eliminar({})",object.toString(),e);
    		throw new BeanException(e);
		}
	}
}
