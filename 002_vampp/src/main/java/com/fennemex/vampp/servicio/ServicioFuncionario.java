package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.modelo.FuncionarioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
 * Access to officials (funcionarios) by finca, type, breed, state and date, plus saving and
 * removal.
 */
public interface ServicioFuncionario {
    /**
     * 
     * @param tipoFuncionario
     * @param idFinca
     * @param idRaza
     * @param idEstado
     * @return 
     */
    List<Seleccion> consultarPorTipoFincaRaza(String tipoFuncionario, Integer idFinca, Integer idRaza, Integer idEstado);

    /**
     *
     * @param tipo
     * @param idFinca
     * @param fecha
     * @return
     */
    List<Seleccion> consultarFuncionariosPorTipoFincaFecha(String tipo, Integer idFinca, Date fecha);

    /**
     * 
     * @param id
     * @return 
     */
    Funcionario obtenerPorId(Integer id);
    
    /**
     *
     * @param idFinca
     * @param codigo
     * @param tipo
     * @return
     */
    Funcionario obtenerPorCodigoTipo(Integer idFinca, String codigo, String tipo);

    /**
     *
     * @param idFinca
     * @param nombre
     * @param tipo
     * @return
     */
    Funcionario obtenerPorNombreTipo(Integer idFinca, String nombre, String tipo);

    /**
     * Busca un funcionario por id y fecha
     *
     * @param id
     * @param fecha
     * @return
     */
    Funcionario obtenerPorIdFecha(Integer id, Date fecha);
    
    /**
     * CONSULTA LISTA DE FUNCIONARIOS SEGUN IDFINCA Y Ó TIPO
     * @param idFinca
     * @param tipo
     * @return 
     */
    List<FuncionarioModelo> consultarFuncionariosFinca(Integer idFinca, String tipo);
    
    /**
     * 
     * @param objeto
     * @return 
     */
    @Transactional
    Funcionario guardar(Object objeto);

    /**
     *
     * @param objeto
     * @return
     */
    @Transactional
    Funcionario actualizar(Object objeto);
    
    /**
     * 
     * @param funcionario
     * @return 
     */
    @Transactional
    Boolean eliminar(Object funcionario);

   /**
    * OBTIENE LOS CRIADORES ASOCIADOS ASOCIACION
    * @param idAsociacion
    * @return 
    */ 
    List<FuncionarioModelo> obtenerCriadoresAsociacion(Integer idAsociacion);

    /**
     * OBTIENE LA LISTA DE LOS CRIADORES PARA LA SELECCION
     * @param idAsociacion
     * @return 
     */
    List<Seleccion> obtenerSeleccionCriadores(Integer idAsociacion);

}
