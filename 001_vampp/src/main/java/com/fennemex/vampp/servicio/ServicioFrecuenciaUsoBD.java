/*
 * Implements the usage-record contract over JPA. Reads run named queries on the inherited entity
 * manager and return the first match or null. guardar and actualizar delegate to ServicioBase's
 * generic save and update and cast the result. Read failures print the trace, snapshot this
 * object's declared fields and open the email-reporting window before throwing ServicioExcepcion;
 * write failures end in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FrecuenciaUso;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioFrecuenciaUsoBD extends ServicioBase implements ServicioFrecuenciaUso {

	private static final Logger log = LoggerFactory.getLogger(ServicioFrecuenciaUsoBD.class);
	
	@Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	public FrecuenciaUso obtenerPorMenu(Integer idUsuario, String menu) {
		try {
			// Several rows may match the user and menu pair; only the first is returned, in
			// whatever order the named query defines.
			List<FrecuenciaUso> resultado = this.em.createNamedQuery( "ServicioFrecuenciaUso.obtenerPorMenu()", FrecuenciaUso.class )
				.setParameter("idUsuario", idUsuario)
				.setParameter("menu", menu)
				.getResultList();
			
			if (resultado.isEmpty()) {
				return null;
			}
			
			return resultado.get(0);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			
			// Builds a name-to-string map of this object's declared fields for the error report;
			// any field that cannot be read is skipped without notice.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					
				}
			});
			
			this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object >(){{
				put("EXCEPCION" , ex );
				put("VARIABLES" , variables );
			}});

			throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public FrecuenciaUso obtenerUltimaUsuario(Integer idUsuario) {

		try {
			// Sin registros del usuario se devuelve null
			List<FrecuenciaUso> resultados = this.em.createNamedQuery( "ServicioFrecuenciaUso.obtenerUltimaUsuario()", FrecuenciaUso.class )
				.setParameter("idUsuario", idUsuario)
				.setMaxResults(1)
				.getResultList();
			// setMaxResults(1) fetches at most one row, so which record counts as the latest
			// depends entirely on the named query's ordering.
			FrecuenciaUso resultado = resultados.isEmpty() ? null : resultados.get(0);

			if (resultado == null) {
				return null;
			}
			return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			 
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					
				}
			});
			
			this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object >(){{
				put("EXCEPCION" , ex );
				put("VARIABLES" , variables );
			}});

			throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta", ex );
		}
	
	}

	@Override
	@Transactional
	public FrecuenciaUso guardar(Object object)
	{
		try
		{
			// The base result is cast here; any failure, including a failed cast, is logged with
			// the argument and wrapped in BeanException.
			FrecuenciaUso frecuenciaUso = (FrecuenciaUso) super.guardar( object );
			return frecuenciaUso;
		}
		catch( Exception ex )
		{
			log.error("ServicioFrecuenciaUso.guardarFrecuenciaUso({})", object.toString(), ex );

			throw new BeanException( ex );
		}
	}
	
	@Override
	@Transactional
	public FrecuenciaUso actualizar(Object object)
	{
		try
		{
			// Unlike guardar, a failure here is printed to the standard error stream instead of
			// the logger before being wrapped.
			FrecuenciaUso frecuenciaUso = (FrecuenciaUso) super.actualizar(object);
			return frecuenciaUso;
		}
		catch( Exception ex )
		{
			ex.printStackTrace();

			throw new BeanException( ex );
		}
	}
}
