/*
 * Reads and writes farm records through the JPA entity manager `em` inherited from ServicioBase.
 * It uses named queries for lists, counts, lookups, range searches and deletes, persist and merge
 * for saves, and SQL Server native queries for the group listing and the first and last event
 * dates. Lookups return null when no row matches. Most failures take one shared path: print the
 * stack trace, copy this class's declared fields into a name-to-text map, open an error-report
 * window through ventanaUtil with the exception and that map, and then either throw
 * ServicioExcepcion or return null. The write methods carry Guice's @Transactional, so the
 * persistence layer wraps each of them in a transaction.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.FincaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every read, update and delete goes through `em` and named queries, so the queries defined under
 * the "ServicioFinca.*" names must exist in the persistence mapping or the lookup fails at runtime
 * and enters the catch path.
 */
public class ServicioFincaBD extends ServicioBase implements ServicioFinca {

    /**
     * Used only by obtenerEstructuraTabla; the other methods report failures through the window
     * and the stack trace instead.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioFincaBD.class);

    /**
     * Injected window helper that every failure path except guardarFinca and
     * obtenerEstructuraTabla uses to show the email-report screen.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<Seleccion> consultarSeleccion() {
        try {
            // The named query returns whole Finca entities, and each one becomes a Seleccion whose
            // label is the farm number as text. A farm with a null number throws
            // NullPointerException here, which the catch below reports and wraps.
            List<Finca> resultados = em.createNamedQuery("ServicioFinca.consultarSeleccion()", Finca.class).getResultList();
            List<Seleccion> fincas = new ArrayList<>();
            resultados.forEach(resultado -> fincas.add(new Seleccion(resultado.getId(), resultado.getNumero().toString())));
            return fincas;
        } catch (Exception ex){
        	ex.printStackTrace();
             final Map<String, String> variables = new HashMap<>();
             // Snapshot of the runtime class's declared fields taken by reflection for the report;
             // inherited fields such as `em` are not included.
             Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
             {
                 try {
                     // String.valueOf turns a null field into the text "null"; a field that cannot
                     // be read is skipped by the empty catch, so the map may be partial.
                     variables.put(campo.getName(), String.valueOf(campo.get(this)));
                 } catch (Exception e) {
                 }
             });
             // Double-brace map: an anonymous HashMap subclass whose initializer puts the keys
             // EXCEPCION and VARIABLES, which the EnviarCorreoElectronicoControlador window
             // receives.
             ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                 put("EXCEPCION", ex);
                 put("VARIABLES", variables);
             }});
             // Runs after mostrar returns, so the caller still gets an exception with the original
             // as cause.
             throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
    
    @Override
    public Integer obtenerCantidad() {
        try {
            // Loads every entity of the same selection query and counts them in memory, so the
            // result always equals the size of consultarSeleccion's list; for example, 12 rows
            // give 12.
            List<Finca> resultados = em.createNamedQuery("ServicioFinca.consultarSeleccion()", Finca.class).getResultList();
           return resultados.size();
        } catch (Exception ex) {
        	ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
            {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    

    /**
     * Works in two phases: parse the text into a number, then query by that number. Only the first
     * match becomes a Seleccion labelled with its number; no match returns null.
     */
    public Seleccion obtenerSeleccion(String numero) {
        Integer num;
        try {
            // Integer.valueOf rejects null, blanks, spaces and decimals with
            // NumberFormatException. For example, "15" gives 15, while "15a" or " 15" takes the
            // catch below without querying.
            num = Integer.valueOf(numero);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
            {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // A bad number is reported but yields null rather than an exception, so callers see
            // the same null for unparseable text and for a number with no farm.
            return null ;
        }
        
        try {
            Seleccion finca = null;
            // If several farms share the number, only the first row returned is used.
            List<Finca> resultados = em.createNamedQuery("ServicioFinca.obtenerDatos()", Finca.class).setParameter("numero", num).getResultList();
            if (!resultados.isEmpty()) {
                finca = new Seleccion(resultados.get(0).getId(), resultados.get(0).getNumero().toString());
            }
            return finca;
        } catch (Exception ex) {
        	ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
            {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Finca obtener(Integer id) {
        try {
            // Fetches a list instead of using getSingleResult, so zero rows give null instead of
            // NoResultException, and extra rows are ignored.
            List<Finca> resultados = em.createNamedQuery("ServicioFinca.obtener()", Finca.class).setParameter("id", id).getResultList();
            if(resultados.isEmpty()){
               return null;
            }
            return resultados.get(0);
        } catch (Exception ex) {
        	ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
            {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }       
    }
    
    @Override
    public List<Seleccion> consultarRangoFincas(String desde, String hasta) {
        try {
            // Untyped query assigned to List<Finca> without a check. Both bounds are parsed inside
            // the try, so a non-numeric bound becomes a reported ServicioExcepcion here, unlike
            // obtenerSeleccion, which returns null.
            List<Finca> resultados = em.createNamedQuery("ServicioFinca.consultaRangoFinca()").setParameter("desde", Integer.valueOf(desde)).setParameter("hasta", Integer.valueOf(hasta)).getResultList();
            List<Seleccion> fincas = new ArrayList<>();
            resultados.forEach(resultado -> fincas.add(new Seleccion(resultado.getId(), resultado.getNumero().toString())));
            return fincas;
        } catch (Exception ex) {
        	ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
            {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});            
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta rango por fincas" , ex);
        }
    }

    @Override
    public Finca obtenerPorNumero(Integer numero) {
        try {
            // Same first-row-or-null rule as obtener, but keyed by the farm number, which the
            // caller passes already as an Integer.
            List<Finca> resultados = em.createNamedQuery("ServicioFinca.obtenerPorNumero()",Finca.class).setParameter("numero", numero).getResultList();
            if(resultados.isEmpty()){
                return null;
            }
            return resultados.get(0);
           
        } catch (Exception ex) {
        	ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
            {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});            
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta al obtener los datos de la Finca" , ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFincasNombre() {
        try {
            // Runs the same query as consultarSeleccion but labels each entry with the farm name
            // instead of its number; a null name throws NullPointerException into the catch below.
            List<Finca> resultados = em.createNamedQuery("ServicioFinca.consultarSeleccion()", Finca.class).getResultList();
            List<Seleccion> fincas = new ArrayList<>();
            resultados.forEach(resultado -> fincas.add(new Seleccion(resultado.getId(), resultado.getNombre().toString())));
            return fincas;
        } catch (Exception ex) {
        	ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
            {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});            
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta" , ex);
        }        
    }

    @Override
    @Transactional
    public Boolean eliminarFinca(Integer idFinca) {
        try {
           // JPA requires an active transaction for executeUpdate, which the @Transactional
           // annotation supplies. The return value is the number of affected rows.
           Integer totalRegistros = em.createNamedQuery("ServicioFinca.eliminarFinca()")
                                      .setParameter("idFinca", idFinca)
                                      .executeUpdate();
           // Yields true when at least one row was deleted and false when no farm had that id.
           // Together with the null from the catch, callers must handle three states.
           return (totalRegistros > 0);
        } catch (Exception ex) {
        	ex.printStackTrace();
        	   final Map<String, String> variables = new HashMap<>();
               Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
               {
                   try {
                       variables.put(campo.getName(), String.valueOf(campo.get(this)));
                   } catch (Exception e) {
                   }
               });
               ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                   put("EXCEPCION", ex);
                   put("VARIABLES", variables);
               }});            
        	   // Unlike the read methods, a failed delete returns null after showing the report
        	   // window, instead of throwing.
        	   return null;
        }        
    }

    @Override
    @Transactional
    public Finca guardarFinca(Finca finca) {
        try {
        	// persist makes the given instance managed, and flush sends the INSERT now, so
        	// database errors surface inside this try rather than at commit. The same instance
        	// passed in is returned.
        	em.persist(finca);
        	em.flush();
        	return finca;
        } catch (Exception ex) {
        	ex.printStackTrace();
        	// Failures here skip the report window and are wrapped in BeanException rather than
        	// ServicioExcepcion.
        	throw new BeanException(ex);
        }
    }
    
    @Override
    @Transactional
    public Finca actualizar(Finca finca) {
        Finca fincaActualizada = null;
        try {
            // merge copies the state onto a managed instance and returns it, and the argument
            // itself stays unmanaged. Callers should keep using the returned object for later
            // changes.
            fincaActualizada = em.merge(finca);
            return fincaActualizada;
        } catch (Exception ex) {
        	ex.printStackTrace();
             final Map<String, String> variables = new HashMap<>();
             Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
             {
                 try {
                     variables.put(campo.getName(), String.valueOf(campo.get(this)));
                 } catch (Exception e) {
                 }
             });
             ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                 put("EXCEPCION", ex);
                 put("VARIABLES", variables);
             }});
             throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
        }        
    }

    /**
     * OBTENER LISTA FINCAS SEGUN idAgrupacion
     * @param idAgrupacion
     * @return
     */
    @Override
    public List<FincaModelo> obtenerFincasAgrupacion(int idAgrupacion) {
        try {
            List<FincaModelo> listaFincas = new ArrayList<>();
            // SQL Server bracket syntax. The order of the four selected columns defines the obj
            // indexes 0–3 read below, so reordering the select list breaks the casts.
            String consulta = "SELECT f.[ID],f.[Numero],f.[Nombre],f.[idAgrupacion] FROM [VAMPP].[Finca] f where idAgrupacion = :idAgrupacion";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idAgrupacion", idAgrupacion);
            // One Object[] per row; an empty result gives an empty list, not null.
            List<Object[]> resultados = query.getResultList();
            for (Object[] obj : resultados) {
                FincaModelo finca = new FincaModelo();
                // These casts assume the driver returns Integer for the id, number and group
                // columns and String for the name; any other type throws ClassCastException into
                // the catch below.
                finca.setId((Integer) obj[0]);
                finca.setNumero((Integer) obj[1]);
                finca.setNombre((String) obj[2]);
                finca.setIdAgrupacion((Integer) obj[3]);
                listaFincas.add(finca);
            }
            return listaFincas;
        } catch (Exception ex) {
        	ex.printStackTrace();
             final Map<String, String> variables = new HashMap<>();
             Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
             {
                 try {
                     variables.put(campo.getName(), String.valueOf(campo.get(this)));
                 } catch (Exception e) {
                 }
             });
             ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                 put("EXCEPCION", ex);
                 put("VARIABLES", variables);
             }});
             throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta" , ex);
        }
    }

    /**
     * OBTIENE EL VALOR MAS BAJO ENTRE PARTO Y SERVICIO POR FINCA
     * @param idFinca
     * @return 
     */
    @Override
    public Date obtenerPrimerEvento(Integer idFinca) {
        try {
            // Two scalar subqueries in a SELECT with no FROM return exactly one row. Each column
            // holds the earliest date, found with TOP 1 in ascending order, or null when the farm
            // has no such records.
            String consulta = "SELECT "
                            + "(SELECT TOP 1 p.fecha "
                            + "FROM VAMPP.Parto p "
                            + "INNER JOIN VAMPP.Animal a ON a.id = p.idAnimal "
                            + "WHERE a.idFinca = :idFinca "
                            + "ORDER BY p.fecha ASC ) AS primerParto, "
                            + "(SELECT TOP 1 s.fecha "
                            + "FROM VAMPP.Servicio s "
                            + "INNER JOIN vampp.Animal a ON a.id = s.idAnimal "
                            + "WHERE a.idFinca = :idFinca "
                            + "ORDER BY s.fecha ASC ) AS primerServicio";
                            
            Query query = em.createNativeQuery(consulta);
            // The :idFinca name appears in both subqueries and is bound once here.
            query.setParameter("idFinca", idFinca);
            // With two columns, the single result arrives as an Object[] whose index 0 is the
            // first birth and index 1 the first service.
            Object[] resultado = (Object[]) query.getSingleResult();
            
            if(resultado == null){
                return null;
            }
            
            Date fechaParto   = Util.convertirADate(resultado[0]);
            Date fechaServicio = Util.convertirADate(resultado[1]);
            // The earlier of the two dates is returned. If only one exists, that one is returned,
            // and the result is null only when neither exists.
            Date primeraFecha = fechaParto;
            if(fechaServicio != null){
               // For example, a birth on day 40 and a service on day 25 give day 25; with no
               // births, the service date alone is returned.
               if (primeraFecha == null || fechaServicio.before(primeraFecha)){
                   primeraFecha =  fechaServicio;
               }  
            }            
            return primeraFecha;            
        } catch (Exception ex) {
        	ex.printStackTrace();
             final Map<String, String> variables = new HashMap<>();
             Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
             {
                 try {
                     variables.put(campo.getName(), String.valueOf(campo.get(this)));
                 } catch (Exception e) {
                 }
             });
             ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                 put("EXCEPCION", ex);
                 put("VARIABLES", variables);
             }});
             throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta" , ex);
        }
    }
    
    @Override
    public Date obtenerUltimoEvento(Integer idFinca, Date fecha) {
        try {
            // A one-row dummy table with three OUTER APPLY joins always yields one row. Each APPLY
            // takes the latest birth, service or drying on or before :fecha, and a column stays
            // null when that event type has no match.
            String consulta =   "SELECT " +
                                "    UP.fecha  AS ultimoParto, " +
                                "    US.fecha  AS ultimoServicio, " +
                                "    USEC.fecha AS ultimoSecado " +
                                "FROM (SELECT 1 AS dummy) X " +
                                "OUTER APPLY (" +
                                "    SELECT TOP (1) P.fecha " +
                                "    FROM VAMPP.Parto P " +
                                "    INNER JOIN VAMPP.Animal A ON A.id = P.idAnimal " +
                                "    WHERE A.idFinca = :idFinca " +
                                "      AND P.fecha <= :fecha " +
                                "    ORDER BY P.fecha DESC " +
                                ") UP " +
                                "OUTER APPLY (" +
                                "    SELECT TOP (1) S.fecha " +
                                "    FROM VAMPP.Servicio S " +
                                "    INNER JOIN VAMPP.Animal A ON A.id = S.idAnimal " +
                                "    WHERE A.idFinca = :idFinca " +
                                "      AND S.fecha <= :fecha " +
                                "    ORDER BY S.fecha DESC" +
                                ") US " +
                                "OUTER APPLY (" +
                                "    SELECT TOP (1) SEC.fecha " +
                                "    FROM VAMPP.Secado SEC " +
                                "    INNER JOIN VAMPP.Animal A ON A.id = SEC.idAnimal " +
                                "    WHERE A.idFinca = :idFinca " +
                                "      AND SEC.fecha <= :fecha " +
                                "    ORDER BY SEC.fecha DESC" +
                                ") USEC;";                            
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            // Binds the cutoff date; because each subquery uses <=, an event exactly at that
            // moment counts.
            query.setParameter("fecha", fecha);
            Object[] resultado = (Object[]) query.getSingleResult();
            
            if(resultado == null){
                return null;
            }
            
            // Index 0 is the latest birth, index 1 the latest service and index 2 the latest
            // drying, in the select-list order of the query above.
            Date fechaParto    = Util.convertirADate(resultado[0]);
            Date fechaServicio = Util.convertirADate(resultado[1]);
            Date fechaSecado   = Util.convertirADate(resultado[2]);
            // The latest date is chosen in two steps, first birth against service and then that
            // result against drying. A missing date is skipped, so the result is null only when
            // no event exists.
            Date ultimaFecha   = fechaParto;
            if(fechaServicio != null){
               if (ultimaFecha == null || fechaServicio.after(ultimaFecha)){
                   ultimaFecha =  fechaServicio;
               }  
            }
            // For example, a birth on day 10, a service on day 30 and no drying give 30 after the
            // first step, and the null drying leaves it unchanged.
            if(fechaSecado != null){
               if (ultimaFecha == null || fechaSecado.after(ultimaFecha)){
                   ultimaFecha =  fechaSecado;
               }  
            }            
            return ultimaFecha;
        } catch (Exception ex) {
        	ex.printStackTrace();
             final Map<String, String> variables = new HashMap<>();
             Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
             {
                 try {
                     variables.put(campo.getName(), String.valueOf(campo.get(this)));
                 } catch (Exception e) {
                 }
             });
             ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                 put("EXCEPCION", ex);
                 put("VARIABLES", variables);
             }});
             throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta" , ex);
        }
    }
    
   
    @Override
    public List<Finca> obtenerFincasUsuario(Integer idUsuario) {
        try {
            // Untyped named query returned as entities; JPA's getResultList gives an empty list
            // when the user has no farms.
            List<Finca> resultados = em.createNamedQuery("ServicioFinca.obtenerFincasUsuario()").setParameter("idUsuario", idUsuario).getResultList();
            if(resultados == null){
               return null;
            }
            return resultados;
        } catch (Exception ex) {
        	ex.printStackTrace();
             final Map<String, String> variables = new HashMap<>();
             Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo ->
             {
                 try {
                     variables.put(campo.getName(), String.valueOf(campo.get(this)));
                 } catch (Exception e) {
                 }
             });
             ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                 put("EXCEPCION", ex);
                 put("VARIABLES", variables);
             }});
             throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de fincas usuario." , ex);
        }
    }

	@Override
	public Map<String, String> obtenerEstructuraTabla(final Object tabla) {
		try {
			// Delegates to ServicioBase. Failures are logged through SLF4J and wrapped in
			// ServicioExcepcion without the report window.
			return super.obtenerEstructuraTabla(tabla);
		} catch (Exception ex) {
			log.error("ServicioBase.obtenerEstrcuturaTabla()", ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo la estructura de la tabla", ex);
		}
	}
}
