/*
 * Builds a new list on every call with five cow-group options, whose Integer codes 0 to 4 follow
 * the display order, with 0 covering all cows.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoGrupoVaca {
    public List<Seleccion> listarSeleccion() {
        List<Seleccion> tipoAnimal = new ArrayList<>();
        tipoAnimal.add(new Seleccion(0, "Todas las vacas"));
        tipoAnimal.add(new Seleccion(1, "Vacas"));
        tipoAnimal.add(new Seleccion(2, "Primerizas"));
        tipoAnimal.add(new Seleccion(3, "Hijas de un toro"));
        tipoAnimal.add(new Seleccion(4, "Hijas de una vaca"));
        return tipoAnimal;
    }
}
