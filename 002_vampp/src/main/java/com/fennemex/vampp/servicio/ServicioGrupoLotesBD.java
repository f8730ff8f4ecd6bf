/*
 * Implements ServicioGrupoLotes directly against the database through the inherited JPA entity
 * manager em. Reads use named queries keyed by idFinca, and obtenerNuevoNumero reuses the
 * consultarSeleccion query to derive a group number. Writes use persist, merge and remove under
 * @Transactional. Most methods report failures the same way: print the stack trace, snapshot the
 * class's fields, open an error window through VentanaUtil and rethrow as ServicioExcepcion; the
 * lookups by number and by name only print and return null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.GrupoLotes;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioGrupoLotesBD  extends ServicioBase implements ServicioGrupoLotes{

	private static final Logger log = LoggerFactory.getLogger(ServicioGrupoLotesBD.class);

	/**
	 * Used only by the catch blocks to show the error window.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	@SuppressWarnings("unchecked")
	@Override
	public List<Seleccion> consultarSeleccion(Integer idFinca) {
		try{
			List<Object[]>  resultado = new  ArrayList<>();
			resultado = em.createNamedQuery("ServicioGrupoLotes.consultarSeleccion()")
					.setParameter("idFinca",idFinca)
					.getResultList();
			List<Seleccion> lotes = new ArrayList<>();
			// Each row becomes one Seleccion built from column 0 converted to Integer and column 1
			// converted to String; an empty result gives an empty list, not null.
			resultado.forEach(o -> lotes.add(new Seleccion(Util.convertirAInteger(o[0]), Util.convertirAString(o[1]))));
			return lotes;
		}catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			// Reflective name-to-value snapshot of the declared fields for the error window;
			// unreadable fields are skipped.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}



	@Override
	public List<GrupoLotes> obtenerPorNumero(Integer idFinca,Integer numero) {
		List<GrupoLotes> resultado = new ArrayList<>();
		try{
			resultado = em.createNamedQuery("ServicioGrupoLotes.obtenerPorNumero()",GrupoLotes.class)
					.setParameter("numero",numero)
					.setParameter("idFinca",idFinca)
					.getResultList();
			// The query result may be empty; only an exception leads to the null at the end.
			return resultado;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}


    @Override
	public List<GrupoLotes> obtenerPorNombre(Integer idFinca,String nombre){
        List<GrupoLotes> resultado = new ArrayList<>();
        try{
			resultado = em.createNamedQuery("ServicioGrupoLotes.obtenerPorNombre()",GrupoLotes.class)
                    .setParameter("nombre",nombre)
					.setParameter("idFinca",idFinca)
                    .getResultList();
			return resultado;
        }catch(Exception ex){
			ex.printStackTrace();
        }
        return null;
    }


	@Override
	public Integer obtenerNuevoNumero(Integer idFinca){
        List<Object[]>  resultado = null;
		Integer numero = null;
		Integer secuencia = 0;
		Integer grupoNumero = 0; 
		Object grupo[] = null;

		try
        {
            resultado = em.createNamedQuery("ServicioGrupoLotes.consultarSeleccion()")
                   .setParameter("idFinca",idFinca)
                   .getResultList();

			// Walks the rows in the order the named query returns them, counting secuencia up by
			// one per row and stopping once a row's number exceeds the count. A row number below
			// the count pulls secuencia back to that number, so duplicates do not advance it: rows
			// 1,1,2 give counts 1, then 2 reset to 1, then 2, and the method returns 2.
			for (int i = 0; i < resultado.size() && numero == null;i++)
			{
				secuencia++;
				grupo = resultado.get(i);
				grupoNumero = Util.convertirAInteger(grupo[0]);	
				if (grupoNumero.intValue() > secuencia.intValue()){
					numero = secuencia;
				}else if (secuencia.intValue() > grupoNumero.intValue()){
					secuencia = grupoNumero;
				}
			}
			// With rows 1,2,4 the counts 1 and 2 match, the third count 3 is below 4, numero
			// becomes 3 and 2 is returned. With rows 1,2,3 nothing stops the loop and secuencia 3
			// is returned; with no rows the result is 1.
			if (numero != null){
				return numero.intValue() - 1;
			}else if (!resultado.isEmpty()){
				return secuencia;
			}else{
				return 1;
			}
        }
		catch(Exception ex)
        {
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta obtenerNuevoNumero", ex);
        }      
    }  






	@Transactional
	@Override
	public Integer eliminar(GrupoLotes grupoLotes) {
		try{
			// remove requires a managed entity; JPA rejects a detached instance with
			// IllegalArgumentException, which lands in the catch below.
			em.remove(grupoLotes);
			// flush sends the DELETE now, so database errors such as constraint failures surface
			// inside this try and are reported here rather than at commit.
			em.flush();
			return 1;
		}catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error eliminando el grupo lotes", ex);
		}		
	}


	@Transactional
	@Override
	public GrupoLotes guardar(GrupoLotes grupoLotes) {
		try{
			// persist makes the given instance managed and returns nothing, so the same object is
			// handed back.
			em.persist(grupoLotes);
			return grupoLotes;
		}catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);
		}
	}

	@Transactional
	@Override
	public GrupoLotes actualizar(GrupoLotes grupoLotes) {
		GrupoLotes grupoActualizado = null;
		try{
			// merge copies the state onto a managed instance and returns that instance; the
			// argument stays detached, so callers should keep the returned object.
			grupoActualizado=em.merge(grupoLotes);
			return grupoActualizado;
		}catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error actualizando grupoLotes", ex);
		}
	}

	
	
	
}
