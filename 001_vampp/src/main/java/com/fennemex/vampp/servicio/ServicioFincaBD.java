/*
 * Reads and writes farm records through the inherited entity manager `em`, mostly with named
 * queries whose text is defined outside this class. It also runs native SQL to list the farms of
 * one grouping and to find the first or last dated event among a farm's animals. Read methods
 * either turn Finca entities into Seleccion id/label pairs or return the entity itself. Most
 * failures are passed to util.guardarError and rethrown wrapped in ServicioExcepcion. The
 * exceptions are eliminarFinca, which returns null on error, and guardarFinca, which prints the
 * trace and throws BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.FincaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioFincaBD extends ServicioBase implements ServicioFinca {

    private static final Logger log = LoggerFactory.getLogger( ServicioFincaBD.class );

    /**
     * Shared error sink: most catch blocks below pass the exception to util.guardarError before
     * rethrowing or returning.
     */
    @Inject
    private Util util;

    /**
     * @see com.fennemex.vampp.servicio.ServicioFinca#consultarSeleccion()
     */
    @Override
    public List<Seleccion> consultarSeleccion()
    {
        try
        {
            // Each entity becomes a Seleccion whose label is the farm number as text, so number 12
            // gives label "12". A null number raises a NullPointerException inside the lambda,
            // which the catch below logs and wraps.
            List<Finca> resultados = this.em.createNamedQuery( "ServicioFinca.consultarSeleccion()", Finca.class ).getResultList();

            List<Seleccion> fincas = new ArrayList<Seleccion>();

            resultados.forEach( ( resultado ) -> {
                fincas.add( new Seleccion( resultado.getId(), resultado.getNumero().toString() ) );
            } );

            return fincas;
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta", ex );
        }
    }

    /**
     * @see com.fennemex.vampp.servicio.ServicioFinca#obtenerCantidad()
     */
    @Override
    public Integer obtenerCantidad()
    {
        try
        {
            // Loads the full entity list of the same query as consultarSeleccion and counts it in
            // memory, so the result always equals consultarSeleccion().size() and the cost grows
            // with the number of rows.
            List<Finca> resultados = this.em.createNamedQuery( "ServicioFinca.consultarSeleccion()", Finca.class ).getResultList();

            return resultados.size();
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta", ex );
        }
    }

    public Seleccion obtenerSeleccion(String numero)
    {
        Integer num;

        try
        {
            // A non-numeric string such as "12a", or a null argument, fails here; the method logs
            // it and returns null instead of throwing.
            num = Integer.valueOf( numero );
        }
        catch( NumberFormatException ex )
        {
            this.util.guardarError( ex );

            return null;
        }

        try
        {
            Seleccion finca = null;

            // If several rows match, only the first is used; an empty list leaves finca null.
            List<Finca> resultados = this.em.createNamedQuery( "ServicioFinca.obtenerDatos()", Finca.class ).setParameter( "numero", num ).getResultList();

            if( !resultados.isEmpty() )
            {
                finca = new Seleccion( resultados.get( 0 ).getId(), resultados.get( 0 ).getNumero().toString() );
            }

            return finca;
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta", ex );
        }
    }

    @Override
    public Finca obtener( Integer id )
    {
        try
        {
            // Returns null when no row matches the id, otherwise the first row.
            List<Finca> resultados = this.em.createNamedQuery( "ServicioFinca.obtener()", Finca.class ).setParameter( "id", id ).getResultList();

            if( resultados.isEmpty() )
            {
                return null;
            }

            return resultados.get( 0 );
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta", ex );
        }
    }

    /**
     * @see com.fennemex.vampp.servicio.ServicioFinca#consultarRangoFincas(String, String)
     */
    @Override
    public List<Seleccion> consultarRangoFincas(String desde, String hasta)
    {
        try
        {
            // The query is untyped, so the raw list is treated as List<Finca>. Non-numeric bounds
            // make Integer.valueOf throw inside the try, so here they are logged and wrapped in
            // ServicioExcepcion rather than yielding null as in obtenerSeleccion.
            List<Finca> resultados = this.em.createNamedQuery( "ServicioFinca.consultaRangoFinca()" )
                    .setParameter( "desde", Integer.valueOf( desde ) )
                    .setParameter( "hasta", Integer.valueOf( hasta ) ).getResultList();

            List<Seleccion> fincas = new ArrayList<Seleccion>();

            resultados.forEach( ( resultado ) -> {
                fincas.add( new Seleccion( resultado.getId(), resultado.getNumero().toString() ) );
            } );

            return fincas;
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta rango por fincas", ex );
        }
    }

    @Override
    public Finca obtenerPorNumero( Integer numero )
    {
        try
        {
            List<Finca> resultados = this.em.createNamedQuery( "ServicioFinca.obtenerPorNumero()", Finca.class ).setParameter( "numero", numero ).getResultList();

            if( resultados.isEmpty() )
            {
                return null;
            }

            return resultados.get( 0 );
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );
            throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta al obtener los datos de la Finca", ex );
        }
    }

    @Override
    public List<Seleccion> obtenerFincasNombre()
    {
        try
        {
            List<Finca> resultados = this.em.createNamedQuery( "ServicioFinca.consultarSeleccion()", Finca.class ).getResultList();

            List<Seleccion> fincas = new ArrayList<Seleccion>();

            resultados.forEach( ( resultado ) -> {
                // Same query as consultarSeleccion, but the label is the farm name instead of the
                // number; a null name raises a NullPointerException that ends up wrapped.
                fincas.add( new Seleccion( resultado.getId(), resultado.getNombre().toString() ) );
            } );

            return fincas;
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta", ex );
        }
    }

    @Override
    @Transactional
    public Boolean eliminarFinca(Integer idFinca)
    {
        Integer totalRegistros = null;

        try
        {
            // executeUpdate returns the affected row count. The method returns true for one or
            // more rows, false when nothing matched and null when any exception is logged, so
            // callers must handle three outcomes.
            totalRegistros = this.em.createNamedQuery( "ServicioFinca.eliminarFinca()" ).setParameter( "idFinca", idFinca ).executeUpdate();

            return totalRegistros > 0;

        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            return null;
        }
    }

    @Override
    @Transactional
    public Finca guardarFinca(Finca finca)
    {
        try
        {
            // The flush forces the INSERT now, so generated ids and constraint violations surface
            // inside this try and are wrapped in BeanException. The same instance is returned, now
            // managed.
            this.em.persist( finca );
            this.em.flush();
            return finca;
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            throw new BeanException( ex );
        }
    }

    @Override
    @Transactional
    public Finca actualizar(Finca finca)
    {
        Finca fincaActualizada = null;

        try
        {
            // merge returns the managed copy, and that copy rather than the argument is what
            // callers should keep using.
            fincaActualizada = this.em.merge( finca );
            return fincaActualizada;
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error guardando el servicio", ex );
        }
    }

    @Override
    public List<FincaModelo> obtenerFincasAgrupacion(int idAgrupacion)
    {
        try
        {
            List<FincaModelo> listaFincas = new ArrayList<FincaModelo>();
            // Native SQL, so column order fixes the array indexes used below: 0 ID, 1 Numero, 2
            // Nombre, 3 idAgrupacion.
            String consulta = "SELECT f.[ID],f.[Numero],f.[Nombre],f.[idAgrupacion] FROM [VAMPP].[Finca] f where idAgrupacion = :idAgrupacion";
            Query query = this.em.createNativeQuery( consulta );
            query.setParameter( "idAgrupacion", idAgrupacion );

            List<Object[]> resultados = query.getResultList();

            for( Object[] obj : resultados )
            {
                FincaModelo finca = new FincaModelo();
                // The casts expect the driver to return Integer and String for these columns; any
                // other type throws ClassCastException, which the catch wraps. Literals 00 to 03
                // are simply indexes 0 to 3.
                finca.setId( ( Integer ) obj[00] );
                finca.setNumero( ( Integer ) obj[01] );
                finca.setNombre( ( String ) obj[02] );
                finca.setIdAgrupacion( ( Integer ) obj[03] );
                listaFincas.add( finca );
            }

            return listaFincas;
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error ejecutando el ejecutar la consulta", ex );
        }

    }

    @Override
    public Date obtenerPrimerEvento(Integer idFinca)
    {
        try
        {
            // Two scalar subqueries return the earliest calving date and the earliest service date
            // for the farm, each NULL when there are none. Index 0 is calving and index 1 is
            // service.
            String consulta = "SELECT "
                    + "(SELECT TOP 1 p.fecha FROM VAMPP.Parto p "
                    + "INNER JOIN VAMPP.Animal a ON a.id = p.idAnimal "
                    + "WHERE a.idFinca = :idFinca ORDER BY p.fecha ASC ) AS primerParto, "
                    + "(SELECT TOP 1 s.fecha FROM VAMPP.Servicio s INNER JOIN vampp.Animal a ON a.id = s.idAnimal WHERE a.idFinca = :idFinca ORDER BY s.fecha ASC ) AS primerServicio";

            Query query = this.em.createNativeQuery( consulta );
            query.setParameter( "idFinca", idFinca );

            Object[] resultado = ( Object[] ) query.getSingleResult();

            if( resultado == null )
            {
                return null;
            }

            Date fechaParto = Util.convertirADate( resultado[0] );
            Date fechaServicio = Util.convertirADate( resultado[1] );
            Date primeraFecha = fechaParto;

            // Picks the earlier of the two and falls back to whichever one is present. For
            // example, calving on day 10 and service on day 5 gives day 5; a tie keeps calving,
            // and both null returns null.
            if( fechaServicio != null && ( fechaParto == null || fechaServicio.before( fechaParto ) ) )
            {
                primeraFecha = fechaServicio;
            }
            return primeraFecha;
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error ejecutando el ejecutar la consulta", ex );
        }
    }

    @Override
    public Date obtenerUltimoEvento(Integer idFinca, Date fecha)
    {
        try
        {
            // OUTER APPLY over a one-row dummy table keeps one result row even when a farm has no
            // events. Each apply takes the latest calving, service or drying date on or before
            // :fecha, reusing the same named parameters.
            String consulta = "SELECT     UP.fecha  AS ultimoParto,     US.fecha  AS ultimoServicio,     USEC.fecha AS ultimoSecado FROM (SELECT 1 AS dummy) X OUTER APPLY (    SELECT TOP (1) P.fecha    FROM VAMPP.Parto P    INNER JOIN VAMPP.Animal A ON A.id = P.idAnimal    WHERE A.idFinca = :idFinca      AND P.fecha <= :fecha    ORDER BY P.fecha DESC ) UP OUTER APPLY (    SELECT TOP (1) S.fecha    FROM VAMPP.Servicio S    INNER JOIN VAMPP.Animal A ON A.id = S.idAnimal    WHERE A.idFinca = :idFinca      AND S.fecha <= :fecha    ORDER BY S.fecha DESC) US OUTER APPLY (    SELECT TOP (1) SEC.fecha    FROM VAMPP.Secado SEC    INNER JOIN VAMPP.Animal A ON A.id = SEC.idAnimal    WHERE A.idFinca = :idFinca      AND SEC.fecha <= :fecha    ORDER BY SEC.fecha DESC) USEC;";

            Query query = this.em.createNativeQuery( consulta );
            query.setParameter( "idFinca", idFinca );
            query.setParameter( "fecha", fecha );

            Object[] resultado = ( Object[] ) query.getSingleResult();

            if( resultado == null )
            {
                return null;
            }

            Date ultimaFecha = null;

            Date fechaParto = Util.convertirADate( resultado[0] );
            Date fechaServicio = Util.convertirADate( resultado[1] );
            Date fechaSecado = Util.convertirADate( resultado[2] );

            ultimaFecha = fechaParto;

            if( fechaParto != null )
            {
                ultimaFecha = fechaParto;
            }

            // Keeps the maximum of the three dates; ties favour the date checked first (calving,
            // then service, then drying). For example, calving on day 3, service on day 8 and no
            // drying gives day 8.
            if( fechaServicio != null && ( ultimaFecha == null || fechaServicio.after( ultimaFecha ) ) )
            {
                ultimaFecha = fechaServicio;
            }

            if( fechaSecado != null && ( ultimaFecha == null || fechaSecado.after( ultimaFecha ) ) )
            {
                ultimaFecha = fechaSecado;
            }

            return ultimaFecha;
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );

            throw new ServicioExcepcion( "Ocurrió un error ejecutando el ejecutar la consulta", ex );
        }
    }

    @Override
    public List<Finca> obtenerFincasUsuario( Integer idUsuario )
    {
        try
        {
            // Untyped named query; the raw list is returned as List<Finca> without conversion.
            List<Finca> resultados = this.em.createNamedQuery( "ServicioFinca.obtenerFincasUsuario()").setParameter( "idUsuario", idUsuario ).getResultList();

            if( resultados == null )
            {
                return null;
            }

            return resultados;
        }
        catch( Exception ex )
        {
            this.util.guardarError( ex );
            throw new ServicioExcepcion( "Ocurrió un error ejecutando la consulta de fincas usuario.", ex );
        }
    }
    
    @Override
    public Map<String,String> obtenerEstructuraTabla(Object tabla)
    {
        try
        {
            // Adds only error handling to the base method: the failure goes to the slf4j logger
            // instead of util.guardarError and is rethrown as ServicioExcepcion.
            return super.obtenerEstructuraTabla(tabla);
        }
        catch( Exception ex )
        {
            log.error("ServicioBase.obtenerEstrcuturaTabla()", ex );

            throw new ServicioExcepcion( "Ocurrió un error obteniendo la estructura de la tabla", ex );
        }
    }

}
