package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MadresCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.MadresModelo;
import com.fennemex.vampp.util.Util;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Permite obtener y guardar datos sobre las madres.
 */
public class ServicioMadresAPI implements ServicioMadres {

    /**
     * Each method builds a MadresCliente, fetches a token and makes one blocking HTTP call. A
     * non-2xx answer yields null, and an IOException is logged and raised as ServicioExcepcion
     * unless the method says otherwise.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioMadresAPI.class);

    @Inject
    private Util util;

    @Inject
    @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Obtiene una madre por su id.
     * 
     * @param id
     * @return Madre
     */
    @Override
    public Madres obtener(Integer id) {
        try {
            // Retrofit.create builds a new client proxy on every call; nothing is cached in this
            // class.
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            // A token is requested for every request and passed as the first argument of each
            // client call.
            String token = cognitoServicio.getToken();
            Response<Madres> respuesta = cliente.obtener(token, id).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // Even on success the body can be null, for example on a 204 response, so callers must
            // handle null both ways.
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    /**
     * Obtiene una madre por su id del animal.
     * 
     * @param idAnimal (Del tipo Vaca)
     * @return madre del animal
     */
    @Override
    public Madres obtenerPorIdAnimal(Integer idAnimal) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Madres> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    /**
     * Obtiene una madre por su id.
     * 
     * @param idMadre
     * @return Modelo de la madre
     */
    @Override
    public MadresModelo obtenerPorIdMadre(Integer idMadre) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<MadresModelo> respuesta = cliente.obtenerPorIdMadre(token, idMadre).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Obtiene una madre por su id del embrion.
     * 
     * @param idEmbrion id del embrion
     * @return Madre
     */
    @Override
    public Madres obtenerPorIdEmbrion(Integer idEmbrion) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Madres> respuesta = cliente.obtenerPorIdEmbrion(token, idEmbrion).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    /**
     * Obtiene una madre por su código.
     * 
     * @param codigo
     * @param idFinca id de la finca
     * @return Madre
     */
    @Override
    public Madres obtenerPorCodigo(String codigo, Integer idFinca) {
        try {MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Madres> respuesta = cliente.obtenerPorCodigo(token, codigo, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    /**
     * Obtiene una madre por su id del animal y del embrion.
     * 
     * @param idAnimal (Vaca)
     * @param idEmbrion
     * @return Madre por su idAnimal y Embrion
     */
    @Override
    public Madres obtenerPorIdAnimalEmbrion(Integer idAnimal, Integer idEmbrion) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Madres> respuesta = cliente.obtenerPorIdAnimalEmbrion(token, idAnimal, idEmbrion).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
        }
    }

    /**
     * Guarda una madre específica.
     * 
     * @param madres
     * @return Madre guardado
     */
    @Override
    public Madres guardar(Madres madres) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Madres> respuesta = cliente.guardarMadres(token, madres).execute();
            // On a non-2xx answer, guardar prints the status and error body to standard error and
            // returns null instead of raising an exception.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                System.err.println("Error HTTP: " + respuesta.code());
                // Reading the error body can itself throw IOException, which is handled by the
                // catch below.
                System.err.println("Error body: " + respuesta.errorBody().string());
                return null;
            }
        } catch (IOException ex) {
            // This method alone raises BeanException rather than ServicioExcepcion, and it also
            // logs the entity it tried to send.
            util.guardarError(ex);
            log.error("ServicioMadres.guardarMadres({})", madres.toString(), ex);
            throw new BeanException(ex);
        }
    }

    /**
     * Actualiza datos de una madre.
     * 
     * @param madres
     * @return Datos de la Madre actualizados(modificados)
     */
    @Override
    public Madres actualizar(Madres madres) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Madres> respuesta = cliente.actualizar(token, madres).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
        }
    }

    /**
     * Elimina una madre a través de su id.
     * 
     * @param id
     * @return True / False
     */
    @Override
    public Boolean eliminar(Integer id) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.eliminar(token, id).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }

    /**
     * Obtiene las madres de una finca.
     * 
     * @param idFinca
     * @return Lista de enteros de las madres
     */
    @Override
    public List<Integer> obtenerMadresFinca(Integer idFinca) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Integer>> respuesta = cliente.obtenerMadresFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo madres", ex);
        }
    }

    /**
     * Elimina las madres de una finca.
     * 
     * @param idFinca id de la finca
     * @return Total de madres borradas
     */
    @Override
    public Integer eliminarMadresFinca(Integer idFinca) {
        // A non-2xx answer returns 0, which callers cannot tell apart from a finca with no madres
        // deleted.
        Integer totalBorradas = 0;
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.eliminarMadresFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return totalBorradas;
            }
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error borrando madres", ex);
        }
    }

    /**
     * Obtiene las madres de una finca.
     * 
     * @param idFinca
     * @return Lista de madres.
     */
    @Override
    public List<Madres> obtenerPorFinca(Integer idFinca) {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Madres>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Obtiene las madres con idAnimal de una finca.
     * 
     * @param idFinca
     * @return Lista de Madres
     */
    @Override
    public List<Madres> obtenerConIdAnimal(Integer idFinca)  {
        try {
            MadresCliente cliente = retrofit.create(MadresCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Madres>> respuesta = cliente.obtenerConIdAnimal(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

}
