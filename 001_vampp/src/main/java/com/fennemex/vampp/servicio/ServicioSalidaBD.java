/*
 * Persists and queries Salida records through JPA named queries run on the inherited em, then maps
 * the positional Object[] rows into Salida, SalidaModelo, ControlEntradaDatosSalidasModelo or
 * Seleccion objects. Each mapper reads columns by index, so each one is tied to the SELECT order
 * of its named query. Several lookups bind idFinca to the constant EntradaDatos.FINCA instead of
 * taking it from the caller. Write operations run under Guice @Transactional. Failures are printed
 * and passed to the injected util.guardarError, then either swallowed as null or wrapped in an
 * unchecked exception. List lookups return null, not an empty list, when nothing matches.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosSalidasModelo;
import com.fennemex.vampp.modelo.SalidaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación para el servicio de salidas
 * @see {@link com.fennemex.vampp.servicio.ServicioSalida}
 */
public class ServicioSalidaBD extends ServicioBase implements ServicioSalida{
    
	/**
	 * Used only by guardar; the other methods report failures through printStackTrace and util
	 * instead.
	 */
	private static final Logger log = LoggerFactory.getLogger(ServicioSalidaBD.class);
	
    /**
     * Injected instance, used only for guardarError; the value conversions go through Util's
     * static methods.
     */
    @Inject private Util util;
    
    
    @Override
    public Salida obtenerPorIdAnimal(Integer idAnimal) {
        // getSingleResult throws when no row or more than one row matches. The catch turns both
        // cases, and any query failure, into a null result, so callers cannot tell "not found"
        // from an error.
        try {
            return em.createNamedQuery("ServicioSalida.obtenerPorIdAnimal()", 
                    Salida.class).setParameter("idAnimal", idAnimal)
                    .getSingleResult();
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
        }
        
        return null;
    }
    
    @Override
    public SalidaModelo obtenerPorIdSalida(Integer idSalida) {
        SalidaModelo salida = new SalidaModelo();
        
        try {
        	
            // The named query returns raw column arrays rather than entities; only the first row
            // is used.
            List<Object[]> resultados = em.createNamedQuery( 
            		"ServicioSalida.obtenerPorIdSalida()").setParameter("idSalida", idSalida)
                    .getResultList();
            
            // The SalidaModelo built above is discarded, and callers receive null for an unknown
            // id.
            if (resultados.isEmpty())return null;
            
            Object[] o = (Object[])resultados.get(0);
            
            // The indices 0 to 12 follow the SELECT order of ServicioSalida.obtenerPorIdSalida().
            // Adding or reordering columns in that query shifts every mapping below.
            salida.setId(Util.convertirAInteger(o[0]));
            salida.setIdAnimal(Util.convertirAInteger(o[1]));
            salida.setFecha(Util.convertirADate(o[2]));
            salida.setGuia(Util.convertirAString(o[3]));
            salida.setRazon(Util.convertirAInteger(o[4]));
            salida.setRazonSalida(Util.convertirAString(o[5]));
            salida.setTipo(Util.convertirAInteger(o[6]));
            salida.setCodigo(Util.convertirAString(o[7]));
            salida.setIdComercio(Util.convertirAInteger(o[8]));
            salida.setComercio(Util.convertirAString(o[9]));
            salida.setPesoKilos(Util.convertirADouble(o[10]));
            salida.setValor(Util.convertirADouble(o[11]));
            salida.setComentario(Util.convertirAString(o[12]));
            
            // precioKilo is derived rather than read. For example, valor 12000.0 and pesoKilos
            // 400.0 give 30.0. It stays unset when either value is missing. Because this is double
            // division, a pesoKilos of 0 yields Infinity, or NaN when valor is also 0, instead of
            // throwing.
            if(salida.getPesoKilos() != null && salida.getValor() != null){
                salida.setPrecioKilo(salida.getValor()/salida.getPesoKilos());
            }            
            
            return salida;
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
            // Unlike obtenerPorIdAnimal, this lookup surfaces failures to the caller as
            // ServicioExcepcion.
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
        }
    }
           
    @Override
    public Salida obtenerPorId(Integer idSalida) {
        try{
            
        	// Uses getResultList and takes the first element, so several matches do not raise an
        	// exception the way getSingleResult would.
        	List<Salida> resultados = em.createNamedQuery( 
        			"ServicioSalida.obtenerPorId()", Salida.class).setParameter("idSalida", idSalida)
                    .getResultList();
            
        	if(resultados == null || resultados.isEmpty())
            	return null;
            
        	return resultados.get(0);
        	
        }catch(Exception ex){
            ex.printStackTrace();
            // Errors are swallowed here as well, and the method then returns null.
            util.guardarError(ex);
        }
        
        return null;
    }
    
    @Override
    @Transactional
    public Salida guardar(Object object) {
        try {
        	// The superclass performs the persistence. A ClassCastException from a non-Salida
        	// argument is caught below like any other failure.
        	Salida salida = (Salida)super.guardar(object);
            return salida;
        }catch(Exception ex){
            util.guardarError(ex);
            log.error("ServicioSalida.guardarSalida({})", object.toString(), ex);
            // BeanException is thrown without a throws clause, so it is unchecked. It therefore
            // propagates out of the @Transactional method, which is what lets the transaction roll
            // back.
            throw new BeanException(ex);
        }
    }
    
    @Override
    @Transactional
    public Salida actualizar(Object object){
        try{
            // The superclass performs the update; the result is cast back to Salida for the typed
            // interface.
            Salida salida = (Salida)super.actualizar(object);
            return salida;
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
            throw new BeanException(ex);
        }
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Integer idSalida) {
    	
        Integer totalBorradas = 0;
        
        try{
           // A bulk update query runs directly in the database and reports the number of affected
           // rows.
           totalBorradas = em.createNamedQuery("ServicioSalida.eliminarSalida()")
                    .setParameter("idSalida", idSalida)
                    .executeUpdate();
           // Returns false when no row had that id, and true when one or more were removed.
           return totalBorradas > 0;
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error eliminando el salida", ex);
        }
    }
    
    @Override
    public List<Integer> obtenerSalidasFinca(Integer idFinca) {
        
        try {
            
        	// The query yields scalar ids, presumably one per Salida of the given idFinca; the raw
        	// list is returned unmapped.
        	List<Integer> result = em.createNamedQuery( 
        			"ServicioSalida.obtenerSalidasFinca()").setParameter("idFinca", idFinca)
                    .getResultList();
            
        	// Converts an empty result to null, so callers must null-check instead of iterating.
        	if(result.isEmpty())
                return null;            
        	
            return result;
            
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo salidass", ex);
        }

    }
    
    @Override
    @Transactional
    public Integer eliminarSalidasFinca(Integer idFinca){
    	
        Integer totalBorradas = 0;
        
        try{
           
        	// Removes in bulk every row the query matches for idFinca in one statement, inside the
        	// surrounding transaction.
        	totalBorradas = em.createNamedQuery("ServicioSalida.eliminarSalidasFinca()")
                    .setParameter("idFinca", idFinca)
                    .executeUpdate();
           
        	// Returns the affected-row count, which is 0 when nothing matched rather than null or
        	// an exception.
        	return totalBorradas;
           
        } catch(Exception ex){
        	
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error borrando salidas", ex);
        }
    }
    
    

    @Override
    public List<Salida> obtenerPorFinca(Integer idFinca){
        List<Salida> resultado = new ArrayList<>();
        
        try {
            
            // The column order here differs from obtenerPorIdSalida: id, comentario, idComercio,
            // fecha, guia, razon, tipo, valor. Only these eight fields are populated on each
            // Salida.
            List<Object[]> results = em.createNamedQuery("ServicioSalida.obtenerPorFinca()")
                    .setParameter("idFinca", idFinca)
                    .getResultList();
            
            // The empty ArrayList created above is only returned when at least one row exists.
            if(results.isEmpty()) return null;
            
            for(Object[] o : results){
                Salida salida = new Salida();
                
                salida.setId(Util.convertirAInteger(o[0]));
                salida.setComentario(Util.convertirAString(o[1]));
                salida.setIdComercio(Util.convertirAInteger(o[2]));
                salida.setFecha(Util.convertirADate(o[3]));
                salida.setGuia(Util.convertirAString(o[4]));
                salida.setRazon(Util.convertirAInteger(o[5]));
                salida.setTipo(Util.convertirAInteger(o[6]));
                salida.setValor(Util.convertirADouble(o[7]));
                resultado.add(salida);
            }
            
            return resultado;
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
        }
    }
    
        
    @Override
	public List<ControlEntradaDatosSalidasModelo> obtenerSalidasPeriodoFinca(Date fechaInicial, Date fechaFinal, 
			Integer idTipoAnimal){
        
        List<ControlEntradaDatosSalidasModelo> resultado = new ArrayList<>();
        
        try{
            
            // The idFinca parameter always receives EntradaDatos.FINCA, since the method has no
            // finca argument. The period and idTipoAnimal come from the caller.
            List<Object[]> results = em.createNamedQuery( 
            		"ServicioSalida.obtenerSalidasPeriodoFinca()").setParameter("idFinca", 
            				EntradaDatos.FINCA).setParameter(
            				"fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .getResultList();
            
            if(results.isEmpty()) return null;
            
            for(Object[] o : results){
            	
                ControlEntradaDatosSalidasModelo modeloSalida = new ControlEntradaDatosSalidasModelo();
                
                // Index 1 is skipped here on purpose; it is read separately below to derive the
                // sexo value.
                modeloSalida.setId(Util.convertirAInteger(o[0]));
                modeloSalida.setAnimal(Util.convertirAString(o[2]));
                modeloSalida.setNombre(Util.convertirAString(o[3]));
                
                Integer tipoAnimal =  Util.convertirAInteger(o[1]);
                // A tipoAnimal of 1 maps to "H", and any other value maps to "M".
                if(tipoAnimal == 1){
                	modeloSalida.setSexo("H");
                }else{
                	modeloSalida.setSexo("M");
                }
                
                modeloSalida.setFechaSalida(Util.convertirADate(o[4]));
                modeloSalida.setRazon(Util.convertirAString(o[5]));
                modeloSalida.setDestino(Util.convertirAString(o[6]));
                
                Double peso = Util.convertirADouble(o[7]);
                // The weight is truncated, not rounded, to an int. For example, 452.8 becomes 452,
                // and a null weight leaves peso unset.
                if(peso != null){
                    modeloSalida.setPeso(peso.intValue());
                }
                
                modeloSalida.setValor(Util.convertirADouble(o[8]));
                modeloSalida.setComentario(Util.convertirAString(o[9]));
                // numeroParto is taken from the eleventh column (index 10), so the query must
                // return at least eleven columns.
                modeloSalida.setNumeroParto(Util.convertirAInteger(o[10]));
                
                resultado.add(modeloSalida);
            }
            
            return resultado;
            
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
        }
    }
    
    @Override
    public List<Seleccion> obtenerPorFechaTipoAnimalGuia(Date fecha, Integer idTipoAnimal, String guia, Boolean porNombre) {       
        List<Seleccion> resultado = new ArrayList<>();
        
        try{
            
            // The query is filtered by EntradaDatos.FINCA, fecha, guia and idTipoAnimal. Each row
            // yields one Seleccion made of an id and a display text.
            List<Object[]> results = em.createNamedQuery( 
            		"ServicioSalida.obtenerPorFechaTipoAnimalGuia()").setParameter(
            		"idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .setParameter("guia", guia)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .getResultList();
            
        	if(results.isEmpty()) return null;
            
            for(Object[] o : results){
                
            	Util util = this.util;
                Integer id = Util.convertirAInteger(o[0]);
                String texto;
                
                // porNombre picks which column supplies the label: index 2 when true, index 1
                // otherwise. Index 0 is always the id.
                if(porNombre){
                	Util utilAuxiliar = this.util;
                    texto = Util.convertirAString(o[2]);
                }else{
                	Util utilAuxiliar = this.util;
                    texto = Util.convertirAString(o[1]);
                }
                
                resultado.add(new Seleccion(id, texto));
                
            }
            
            return resultado;
            
        }catch(Exception ex){
            ex.printStackTrace();
            // The field is named explicitly here because the loop above declares a local variable
            // of the same name.
            this.util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Salida> obtenerFechaGuiaTipo(Date fecha, String guia, Integer tipoSalida) {
        List<Salida> resultado = new ArrayList<>();
        
        try{
            
            // Filters by the fixed finca, fecha, guia and the caller's tipoSalida, which binds to
            // the query parameter "tipo".
            List<Object[]> results = em.createNamedQuery( 
            		"ServicioSalida.obtenerFechaGuiaTipo()").setParameter("idFinca", 
            				EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .setParameter("guia", guia)
                    .setParameter("tipo", tipoSalida)
                    .getResultList();
            
            if(results.isEmpty()) return null;
            
            for(Object[] o : results){
                Salida salida = new Salida();
                
                // These eight columns match the layout used by obtenerFechaGuiaTipoSexo; the two
                // mappers must change together if the queries change.
                salida.setId(Util.convertirAInteger(o[0]));
                salida.setFecha(Util.convertirADate(o[1]));
                salida.setGuia(Util.convertirAString(o[2]));
                salida.setIdComercio(Util.convertirAInteger(o[3]));
                salida.setTipo(Util.convertirAInteger(o[4]));
                salida.setRazon(Util.convertirAInteger(o[5]));
                salida.setValor(Util.convertirADouble(o[6]));
                
                //Comentario general
                salida.setComentario(Util.convertirAString(o[7]));
                
                resultado.add(salida);
            }
            
            return resultado;
            
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Salida> obtenerFechaGuiaTipoSexo(Date fecha, String guia, Integer tipoSalida, Integer idTipoAnimal) {
        List<Salida> resultado = new ArrayList<>();
        
        try{
            
            // Same row layout as obtenerFechaGuiaTipo, with an extra idTipoAnimal filter bound in
            // the query.
            List<Object[]> results = em.createNamedQuery( 
            		"ServicioSalida.obtenerFechaGuiaTipoSexo()").setParameter("idFinca", 
            				EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .setParameter("guia", guia)
                    .setParameter("tipo", tipoSalida)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .getResultList();
            
            if(results.isEmpty()) return null;
            
            for(Object[] o : results){
                Salida salida = new Salida();
                
                // Indices 0 to 7 mirror obtenerFechaGuiaTipo exactly, so a change to one query's
                // columns normally means a change to both mappers.
                salida.setId(Util.convertirAInteger(o[0]));
                salida.setFecha(Util.convertirADate(o[1]));
                salida.setGuia(Util.convertirAString(o[2]));
                salida.setIdComercio(Util.convertirAInteger(o[3]));
                salida.setTipo(Util.convertirAInteger(o[4]));
                salida.setRazon(Util.convertirAInteger(o[5]));
                salida.setValor(Util.convertirADouble(o[6]));
                
                //Comentario general
                salida.setComentario(Util.convertirAString(o[7]));
                resultado.add(salida);
            }
            
            return resultado;
            
        }catch(Exception ex){
        	
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
            
        }
    }

    @Override
    public List<SalidaModelo> obtenerFechaGuiaTipoSexoPeso(Date fecha, String guia, Integer tipoSalida,
            Integer idTipoAnimal) {
        
    	List<SalidaModelo> resultado = new ArrayList<>();
        
        try{
            
            // Extends the obtenerFechaGuiaTipoSexo row with two more columns, idAnimal and
            // pesoKilos, which is why it fills SalidaModelo instead of Salida.
            List<Object[]> results = em.createNamedQuery( 
            		"ServicioSalida.obtenerFechaGuiaTipoSexoPeso()").setParameter("idFinca", 
            				EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .setParameter("guia", guia)
                    .setParameter("tipo", tipoSalida)
                    .setParameter("idTipoAnimal", idTipoAnimal)
                    .getResultList();
            
            if(results.isEmpty()) return null;
            
            for(Object[] o : results){
                SalidaModelo salida = new SalidaModelo();
                
                salida.setId(Util.convertirAInteger(o[0]));
                salida.setFecha(Util.convertirADate(o[1]));
                salida.setGuia(Util.convertirAString(o[2]));
                salida.setIdComercio(Util.convertirAInteger(o[3]));
                salida.setTipo(Util.convertirAInteger(o[4]));
                salida.setRazon(Util.convertirAInteger(o[5]));
                salida.setValor(Util.convertirADouble(o[6]));
                
                //Comentario general
                salida.setComentario(Util.convertirAString(o[7]));
                
                salida.setIdAnimal(Util.convertirAInteger(o[8]));
                // precioKilo is not computed here, unlike in obtenerPorIdSalida, so only the
                // weight itself is filled.
                salida.setPesoKilos(Util.convertirADouble(o[9]));
                
                resultado.add(salida);
            }
            
            return resultado;
            
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Integer contarComercio(Integer idComercio) {
        
    	try{
            
            // The count comes back as a single untyped value; convertirAInteger normalises
            // whatever numeric type the query produces.
            Object result = em.createNamedQuery( 
            		"ServicioSalida.contarComercio()").setParameter("idComercio", idComercio)
                    .getSingleResult();
            
            // No try-level null handling is needed because a count query returns one row even when
            // nothing matches.
            return Util.convertirAInteger(result);
            
        }catch(Exception ex){
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo salidass", ex);
        }
    }

    @Override
    public Integer[] contarDescartesPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal) {
    	
        // Defaults to {0, 0}, so callers always receive a two-element array even when the query
        // yields a null row.
        Integer totales[] = {0, 0};

        try{
            
            // The query must return exactly one row holding at least two columns. Index 0 is read
            // as the vacas count and index 1 as the reemplazos count.
            Object resultado[] = (Object[])em.createNamedQuery(
            		"ServicioSalida.conteoDescartesPeriodo()").setParameter("idFinca", idFinca)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getSingleResult();
            
            if(resultado == null)
            	return totales;
            
            Integer vacas = Util.convertirAInteger(resultado[0]);
            Integer reemplazos = Util.convertirAInteger(resultado[1]);
            
            // Null counts, such as aggregate sums over no matching rows, become 0. For example, a
            // row of [5, null] yields {5, 0}.
            totales[0] = (vacas != null)?vacas:0;
            totales[1] = (reemplazos != null)?reemplazos:0;
            
            return totales;
            
        }catch(Exception ex){
            // Any failure, including a cast error on a row that is not an array, is wrapped rather
            // than falling back to the zero defaults.
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
        }
    }
}
