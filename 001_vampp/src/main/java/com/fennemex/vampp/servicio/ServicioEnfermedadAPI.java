/*
 * Gives the disease service on top of the remote API, with the same request pattern as the embryo
 * service. Each method creates an EnfermedadCliente from the @Lambda Retrofit, attaches a fresh
 * token from CognitoServicio and executes the call synchronously. Any status outside 2xx returns
 * null. Every catch first records the error through util.guardarError. After that,
 * obtenerPorIdAnimal, obtenerPorIdAnimalFecha, obtenerPorAnimalFechas and consultarEnfermedades
 * return null, so null can mean a failed call, a non-success status or an empty body. The other
 * methods rethrow as ServicioExcepcion or BeanException. Dates are sent as yyyy-MM-dd text, and
 * several queries always target EntradaDatos.FINCA.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EnfermedadCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ControlEntradaDatosEnfermedadesModelo;
import com.fennemex.vampp.modelo.EnfermedadGrupalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.EnfermedadModelo;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioEnfermedadAPI implements ServicioEnfermedad {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioEnfermedadAPI.class);                

    /**
     * Used in every catch block to record the exception before the method rethrows it or returns
     * null.
     */
    @Inject private Util util;    
    @Inject @Lambda private Retrofit retrofit;
    @Inject private CognitoServicio cognitoServicio;
    
    @Override
    public Enfermedad obtenerPorId(Integer idEnfermedad) {
        try {
    
            // The client proxy and the token are rebuilt on every call, and nothing is cached in
            // this class between requests.
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            Response<Enfermedad> respuesta=cliente.obtener(token,idEnfermedad).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            
            // The error is recorded before it is wrapped, so it is kept even if the caller catches
            // and ignores the ServicioExcepcion.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos",ex);
        }
    }    
    
    @Override
    public List<Enfermedad> obtenerPorIdAnimal(Integer idAnimal) {
        
        try {
            
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            Response<List<Enfermedad>> respuesta=cliente.obtenerPorIdAnimal(token,idAnimal).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);
            // Unlike obtenerPorId, a failure here ends in null, so callers must check for null and
            // cannot tell an error from a missing record.
            return null;
        }            
    }
    
    @Override
    public Enfermedad obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {
        
        // This formatting runs outside the try. A failure here is neither recorded through
        // guardarError nor turned into null like the other failures in this method.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        
        try {
            
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            Response<Enfermedad> respuesta=cliente.obtenerPorIdAnimalFecha(token,idAnimal,txtFecha).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }            
    }    
    
    @Override
    public List<Enfermedad> obtenerPorFinca(Integer idFinca) {
        
        try {
            
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            // The caller chooses the farm here. The period, group and count queries always send
            // EntradaDatos.FINCA instead.
            Response<List<Enfermedad>> respuesta=cliente.obtenerPorFinca(token,idFinca).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
    
    @Override
    public List<Enfermedad> obtenerPorAnimalFechas(Integer idAnimal) {
        
        try {
            
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            // Only the animal id is sent, and no date bounds are added on this side.
            Response<List<Enfermedad>> respuesta=cliente.obtenerPorAnimalFechas(token,idAnimal).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }        
    }    
    
    @Override
    public List<EnfermedadModelo> obtenerPorIdFechas(Integer idAnimal,Date fechaMenor,Date fechaMayor) {
        
        // Both bounds are cut to the day. If both dates fall on the same day at different times,
        // the two strings come out equal.
        String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);
        
        try {
            
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            Response<List<EnfermedadModelo>> respuesta=cliente.obtenerPorIdFechas(token,idAnimal,txtFechaMenor,txtFechaMayor).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos",ex);
        }        
    }
    
    @Override
    public List<ControlEntradaDatosEnfermedadesModelo> obtenerEnfermedadesPeriodoFinca(Date fechaInicial, Date fechaFinal, Integer idTipoAnimal) {
        
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal   = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            // The farm is fixed to EntradaDatos.FINCA, and idTipoAnimal is forwarded as given
            // after the two date strings.
            Response<List<ControlEntradaDatosEnfermedadesModelo>> respuesta=cliente.obtenerEnfermedadesPeriodoFinca(token,EntradaDatos.FINCA,txtFechaInicial,txtFechaFinal,idTipoAnimal).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);            
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
    
    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        
        try {
    
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            Response<Date> respuesta=cliente.obtenerUltimaFechaAnimal(token,idAnimal).execute();        
            
            // A non-success status and a success with no body both give null, so null does not
            // mean the animal has no disease records.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);            
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta",ex);
        }
    }
    
    @Override
    public List<EnfermedadGrupalModelo> obtenerEnfermedadGrupal(Date fecha, Integer idDiagnostico) {
        
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        
        try {
            
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            // Queries a single day, formatted to yyyy-MM-dd, for the fixed farm and the given
            // diagnosis id.
            Response<List<EnfermedadGrupalModelo>> respuesta=cliente.obtenerEnfermedadGrupal(token,EntradaDatos.FINCA,txtFecha,idDiagnostico).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);            
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos",ex);
        }
    }    
    
    @Override
    public Integer contarEnfermedadPeriodo(String codigo,Date fechaInicial,Date fechaFinal,String lactancia,String raza) {
        
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        
        try {
            
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            // Argument order matters to the client interface: token, farm, codigo, start, end,
            // lactancia, raza. The lactancia and raza strings are forwarded without checks.
            Response<Integer> respuesta=cliente.contarEnfermedadPeriodo(token,EntradaDatos.FINCA,codigo,txtFechaInicial,txtFechaFinal,lactancia,raza).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);        
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
    
    @Override
    @Transactional
    public Enfermedad guardar(Object object) {
        
        // Cast before the try, so a wrong type throws ClassCastException without being recorded by
        // guardarError.
        Enfermedad enfermedad = (Enfermedad) object;
                
        try {

            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            Response<Enfermedad> respuesta=cliente.guardar(token,enfermedad).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);                    
            // Save failures are both recorded and logged with the entity text, then rethrown as
            // BeanException, not the ServicioExcepcion used by the queries.
            log.error("ServicioEnfermedad.guardarEnfermedad({})",enfermedad.toString(),ex);
            throw new BeanException(ex);
        }          
    }
    
    @Override
    @Transactional
    public Enfermedad actualizar(Object object) {
        
        Enfermedad enfermedad = (Enfermedad) object;
                
        try {
    
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            Response<Enfermedad> respuesta=cliente.actualizar(token,enfermedad).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);                                
            // Unlike guardar, this only records the error and does not log the entity before
            // throwing BeanException.
            throw new BeanException(ex);
        }            
    }
    
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        
        Enfermedad enfermedad = (Enfermedad) object;

        try {
    
            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            // Only the id is sent. A null enfermedad fails inside the try, so it is recorded and
            // wrapped as ServicioExcepcion.
            Response<Boolean> respuesta=cliente.eliminar(token,enfermedad.getId()).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);                                    
            throw new ServicioExcepcion("Ocurrió un error eliminando enfermedad",ex);
        }
    }    

    @Override
    public List<EnfermedadHistoriaModelo> consultarHistoriaEnfermedades(Integer idAnimal) {
        
        try {

            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            Response<List<EnfermedadHistoriaModelo>> respuesta=cliente.consultarHistoriaEnfermedades(token,idAnimal).execute();
    
            // This method prints the status code and error body to stderr instead of returning
            // null silently. If reading the body throws IOException, that reaches the catch and
            // becomes ServicioExcepcion.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                System.err.println("Error HTTP: " + respuesta.code());
                System.err.println("Error body: " + respuesta.errorBody().string());
            }
            return null;
                    
        } catch (Exception ex) {
            util.guardarError(ex);                                                
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }          
    }
    
    @Override
    public List<ControlEntradaDatosEnfermedadesModelo> consultarEnfermedades(Integer idFinca,Boolean salidas) {
        
        try {

            EnfermedadCliente cliente = retrofit.create(EnfermedadCliente.class);
            String token              = cognitoServicio.getToken();
            // Unlike the period queries, this one takes the farm from the caller, and salidas is
            // forwarded as given.
            Response<List<ControlEntradaDatosEnfermedadesModelo>> respuesta=cliente.consultarEnfermedades(token,idFinca,salidas).execute();        
            
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();            
             
        } catch (Exception ex) {
            util.guardarError(ex);                                                  
            // Failures give null here rather than an exception, after the error has been recorded.
            return null;
        }         
    }  
}
