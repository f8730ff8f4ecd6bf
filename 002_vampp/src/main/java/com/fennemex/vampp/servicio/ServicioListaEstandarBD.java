/*
 * Reads and writes ListaEstandar entities through the EntityManager em inherited from
 * ServicioBase. Lookups use named queries, and writes delegate to the base class's guardar,
 * actualizar and eliminar. Every single-row lookup returns the first row or null. On failure most
 * methods print the stack trace, collect this class's field values by reflection, pass them with
 * the exception to ventanaUtil.mostrar, and then throw ServicioExcepcion; obtenerPorNombre skips
 * the reflection and mostrar steps.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ListaEstandar;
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

public class ServicioListaEstandarBD extends ServicioBase implements ServicioListaEstandar {

    private static final Logger log= LoggerFactory.getLogger(ServicioListaEstandarBD.class);
	
    /**
     * Only the catch blocks use this, to pass a failure and its field snapshot on; normal queries
     * never touch it.
     */
    @Inject
    private VentanaUtil ventanaUtil;

	/**
	 * Looks up by menu and returns the row at index 0, so if the query yields three rows the other
	 * two are ignored; zero rows give null.
	 */
	@Override
	public ListaEstandar obtenerPorMenu(String menu) {
		try {
			List<ListaEstandar> resultado=em.createNamedQuery("ServicioListaEstandar.obtenerPorMenu()", ListaEstandar.class)
					.setParameter("menu", menu).getResultList();
			if (resultado==null || resultado.isEmpty())
				return null;
			else
				return resultado.get(0);
		} catch(Exception ex) {
            // The catch steps run in a fixed order (print, snapshot, hand off, rethrow), so
            // mostrar is called before the caller ever sees ServicioExcepcion.
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<>();
            // getDeclaredFields lists only fields declared on the runtime class itself, not
            // inherited ones such as em; each value is stored as text through String.valueOf, so a
            // null field becomes the string "null".
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo->{
                        try {
                            variables.put(campo.getName(),String.valueOf(campo.get(this)));
                        } catch(Exception e) {
                            //Ignorar aquellas variables que no se puedan recuperar
                        }
                    });
            // The map is built as an anonymous HashMap subclass with an instance initializer; the
            // exception and the field snapshot travel under the keys EXCEPCION and VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }
            });
            // The original exception is kept as the cause, so its stack trace stays reachable from
            // the thrown ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
	}

    /**
     * Delegates to ServicioBase.guardar inside a transaction and casts the result back to
     * ListaEstandar; the cast sits inside the try, so a ClassCastException goes through the same
     * handling as any other failure.
     */
    @Override
    @Transactional
	public ListaEstandar guardar(ListaEstandar listaEstandar) {
    	try {
    		return (ListaEstandar)super.guardar(listaEstandar);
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
    		throw new ServicioExcepcion("Ocurrió un error guardando la lista estandar",ex);
    	}
    }

    /**
     * Same handling as guardar but through ServicioBase.actualizar; the thrown message matches
     * guardar's text word for word.
     */
    @Override
    @Transactional
	public ListaEstandar actualizar(ListaEstandar listaEstandar) {
    	try {
    		return (ListaEstandar)super.actualizar(listaEstandar);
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
    		throw new ServicioExcepcion("Ocurrió un error guardando la lista estandar",ex);
    	}
    }

	/**
	 * Returns every row for the given finca, but gives null instead of an empty list when there
	 * are none, so callers must check for null before iterating.
	 */
	@Override
	public List<ListaEstandar> obtenerPersonalizadas(Integer idFinca) {
		try {
			List<ListaEstandar> resultado=em.createNamedQuery("ServicioListaEstandar.obtenerPersonalizadas()", ListaEstandar.class)
					.setParameter("idFinca", idFinca).getResultList();
			return resultado.isEmpty() ? null : resultado;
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }	
	}
	
	/**
	 * Returns the first row matching both finca and name, or null. On failure it only prints the
	 * stack trace and throws ServicioExcepcion, with no field snapshot or call to mostrar.
	 */
	@Override
	public ListaEstandar obtenerPorNombre(Integer idFinca,String nombre) {
		try {
			List<ListaEstandar> resultado=em.createNamedQuery("ServicioListaEstandar.obtenerPorNombre()", ListaEstandar.class)
					.setParameter("idFinca", idFinca)
					.setParameter("nombre", nombre)
					.getResultList();
			return resultado.isEmpty() ? null : resultado.get(0);
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
		}
	}

	/**
	 * Returns the first row whose id matches, or null when the query yields none.
	 */
	@Override
	public ListaEstandar obtenerPorID(Integer id) {
		try {
			List<ListaEstandar> resultado=em.createNamedQuery("ServicioListaEstandar.obtenerPorID()", ListaEstandar.class)
					.setParameter("id", id).getResultList();
			return resultado.isEmpty() ? null : resultado.get(0);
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
		}
	}

    /**
     * Returns whatever ServicioBase.eliminar reports, inside a transaction; on failure it throws
     * rather than returning false.
     */
    @Override
    @Transactional
	public Boolean eliminar(ListaEstandar listaEstandar) {
    	try { 
    		return super.eliminar(listaEstandar);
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
    				put("VARIABLES", variables);
    			}
    		});
    		throw new ServicioExcepcion("Ocurrió un error ejecutando la eliminacion de lista estandar",ex);
    	}
    }
    
}
