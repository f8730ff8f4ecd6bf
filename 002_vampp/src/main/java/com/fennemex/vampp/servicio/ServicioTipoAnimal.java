/*
 * Contract for listing animal types as Seleccion options.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioTipoAnimal {
    List<Seleccion> obtenerTipoAnimal();
}
