/*
 * Declares operations on Registro: save, update, lookup by id, listing by idFinca, deletion per
 * record or by idFinca, and a RegistroModelo view by record id.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.modelo.RegistroModelo;
import com.google.inject.persist.Transactional;

import java.util.List;

/**
 * Servicio para realizar operaciones sobre registros de fincas
 *
 */
public interface ServicioRegistro {

    @Transactional
    Registro guardar(Registro registro);

    @Transactional
    Registro actualizar(Registro registro);

    Registro obtenerPorId(Integer idRegistro);

    List<Integer> obtenerRegistrosFinca(Integer idFinca);

    @Transactional
    Integer eliminar(Integer idRegistro);

    @Transactional
    Integer eliminarRegistrosFinca(Integer idFinca);

    List<Registro> obtenerPorFinca(Integer idFinca);

    RegistroModelo obtenerPorIdRegistro(Integer idRegistro);

}
