package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
import com.fennemex.vampp.modelo.SecadoActualModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
 * Definición del servicio para manejo de vacas secadas
 */
public interface ServicioSecado {
        
    /**
     * Obtiene el secado mediante el animal y la lactancia proporcionados
     * @param idAnimal identificador del animal
     * @param idLactancia identificador de la lactancia
     * @return {@link com.fennemex.vampp.entidad.Secado} encontrada o null
     */
    Secado obtenerPorIdAnimalLactancia(Integer idAnimal, Integer idLactancia);
    
    
    /**
     * Obtiene todos los secados del animal especificado
     * @param idAnimal identificador del animal
     * @return lista con los secados del animal
     */
    List<Secado> obtenerPorIdAnimal(Integer idAnimal);
    
    /**
     * Obtiene la lista de secados de la vaca proporcionada
     * @param idAnimal identificador de la vaca
     * @return lista con los secados
     */
    List<ControlEntradaDatosSecadosModelo> obtenerSecadosVaca(Integer idAnimal);
    
    /**
     * Guarda el secado proporcionado
     * @param object {@link com.fennemex.vampp.entidad.Secado} a procesar
     * @return secado
     */
	Secado guardar(Object object);
    
    /**
     * Actualiza un secado
     * @param object {@link Secado} a actualizar
     * @return secado
     */
    @Transactional
    Secado actualizar(Object object);
    
    /**
     * Elimina el secado proporcionado
     * @param object {@link Secado} a eliminar
     * @return true en caso de eliminarlo con éxito, false en caso contrario
     */
    @Transactional
    Boolean eliminar(Object object);
    
    /**
     * Obtiene la lista de secados en un periodo de tiempo por finca específica
     * @param idFinca identificador de la finca
     * @param fechaInicial fecha inicial
     * @param fechaFinal fecha final
     * @return lista con los secados encontrados
     */
    List<ControlEntradaDatosSecadosModelo> obtenerSecadosPeriodoFinca(Integer idFinca, Date fechaInicial, 
    		Date fechaFinal);
    
    /**
     * Cuenta en cuántos secados se ha usado un producto
     * @param idProducto identificador del producto
     * @return total de registros
     */
    Integer contarUsoProducto(Integer idProducto);
    
    
    /**
     * Obtiene la fecha del último registro animal
     * @param idAnimal identificador del animal
     * @return última fecha registrada, null en caso de que no exista
     */
    Date obtenerUltimaFechaAnimal(Integer idAnimal);
    
    /**
     * Consulta el estado actual de secado
     * @param idFinca identificador de la finca
     * @param date fecha del control
     * @param porNombre indica si se usa el nombre del animal
     * @return lista con el estado actual de secado
     */
    List<SecadoActualModelo> consultarSecadoActual(Integer idFinca, Date date,
			Boolean porNombre);
}
