package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Columna;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioColumna {

    /**
     * Obtiene las columnas de la finca configurada actualmente por id de lista.
     * 
     * @param idLista el id de la lista
     * @return La lista con los objetos obtenidos.
     * @throws ServicioExcepcion En caso de fallas al ejecutar la consulta.
     */
    List<Columna> obtenerPorIdLista(Integer idLista);

    @Transactional
    Integer eliminarPorIdLista(Integer idLista);

    @Transactional
    Integer eliminarPorFinca(Integer idFinca);

    @Transactional
    Columna guardar(Columna columna);

    @Transactional
    Boolean eliminar(Columna columna);
    
    List<Object[]> obtenerPorColumnasVariantes(List<String> listaColumnas, String nombreTabla);

    @Transactional
    Integer guardarColumnas(List<Columna> listaColumnas);

    /**
     * Removes every row of VAMPP.COLUMNA, whatever the finca.
     */
    boolean ejecutarTruncate();

    void ejecutarScriptRestauracion(String archivo);

    @Transactional
    Integer copiarColumnaEstandar(Integer idFinca);
}
