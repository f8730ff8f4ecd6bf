package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.RazonSalida;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

/**
 * Buscar las razones para bajar un animal disponibles, segun el tipo de animal que se trate (machos, hembras...)
 *
 */
public interface ServicioRazonSalida {

    /**
     * Returns exit reasons matching both the reason code and the animal type.
     */
    List<RazonSalida> obtenerPorRazonTipoAnimal(Integer razon, Integer idTipoAnimal);

    /**
     * Discard reasons for one animal type, shaped for selection lists.
     */
    List<Seleccion> obtenerRazonesDescarte(Integer idTipoAnimalSalida);
}
