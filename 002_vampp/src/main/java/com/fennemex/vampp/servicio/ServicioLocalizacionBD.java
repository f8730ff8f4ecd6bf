/*
 * Carries out the Localizacion operations directly against the database through the EntityManager
 * em inherited from ServicioBase. Lookups and deletes use named queries, while saving and updating
 * call persist and merge inside a transaction. Error handling differs per method. obtener and
 * eliminarLocalizacionesFinca pass the failure to ventanaUtil.mostrar and throw ServicioExcepcion.
 * guardar and actualizar throw BeanException without it, and eliminar calls mostrar and returns
 * null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Localizacion;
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

public class ServicioLocalizacionBD extends ServicioBase implements ServicioLocalizacion {

	private static final Logger log= LoggerFactory.getLogger(ServicioLocalizacionBD.class);

	@Inject
    private VentanaUtil ventanaUtil;

	@Override
	public Localizacion obtener(Integer idLocalizacion) {
		try {
			List<Localizacion> resultado=null;
			// The query is created without a result class, so its raw list reaches
			// List<Localizacion> through an unchecked conversion. The row at index 0 is returned
			// if there is one.
			resultado=em.createNamedQuery("ServicioLocalizacion.obtenerPorId()")
					.setParameter("idLocalizacion",idLocalizacion)
					.getResultList();
			if(resultado.isEmpty())
				return null;
			else
				return resultado.get(0);
		} catch(Exception ex) {
			ex.printStackTrace();
            Map<String,String> variables=new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo->{
                        try {
                            variables.put(campo.getName(),String.valueOf(campo.get(this)));
                        } catch(Exception e) {
                            //Ignorar aquellas variables que no se puedan recuperar
                        }
                    });
			ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES",variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizacion",ex);
		}
	}
	
	@Override
	@Transactional
	public Localizacion guardar(Localizacion localizacion) {
		try {
			// persist makes this same instance managed, so the object returned is the argument
			// itself.
			em.persist(localizacion);
			return localizacion;
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Override
	@Transactional
	public Localizacion actualizar(Localizacion localizacion) {
		try {
			// merge returns a managed copy, but that copy is discarded and the argument is
			// returned instead. The returned object stays detached, so later changes to it are not
			// tracked.
			em.merge(localizacion);
			return localizacion;
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Integer id) {
		try {
			// executeUpdate returns the number of rows affected, so one deleted row gives true and
			// zero rows, such as for an unknown id, gives false.
			Integer totalRegistros=0;
			totalRegistros=em.createNamedQuery("ServicioLocalizacion.eliminar()")
							.setParameter("id",id)
							.executeUpdate();
			return totalRegistros>0;
		} catch(Exception ex) {
			ex.printStackTrace();
            Map<String,String> variables=new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo->{
                        try {
                            variables.put(campo.getName(),String.valueOf(campo.get(this)));
                        } catch(Exception e) {
                            //Ignorar aquellas variables que no se puedan recuperar
                        }
                    });
            ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }
            });
			// On failure this returns null rather than false, so callers face three outcomes:
			// true, false and null.
			return null;
		}
	}

	@Override
	@Transactional
	public Integer eliminarLocalizacionesFinca(List<Integer> listaLocalizaciones) {
		Integer totalBorradas=0;
		try {
			// Runs one bulk statement with the whole list bound as a single parameter and returns
			// the row count executeUpdate reports.
			totalBorradas=em.createNamedQuery("ServicioLocalizacion.eliminarLocalizacionesFinca()")
			        .setParameter("listaLocalizaciones", listaLocalizaciones)
			        .executeUpdate();
			return totalBorradas;
		} catch(Exception ex) {
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo->{
                        try {
                            variables.put(campo.getName(),String.valueOf(campo.get(this)));
                        } catch(Exception e) {
                            //Ignorar aquellas variables que no se puedan recuperar
                        }
                    });
            ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error borrando localizaciones",ex);
		}
	}

}
