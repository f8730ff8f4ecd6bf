package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a new list on every call with six projection options whose codes are the strings "0" to
 * "5". The codes do not follow period length, since "Diaria" is "4".
 */
public class TipoProyeccionCompra {
    public List<Seleccion> listarSeleccion() {
        List<Seleccion> proyeccion = new ArrayList<>();
        proyeccion.add(new Seleccion("0", "Semanal"));
        proyeccion.add(new Seleccion("1", "Bisemanal"));
        proyeccion.add(new Seleccion("2", "3 semanas"));
        proyeccion.add(new Seleccion("3", "Mensual"));
        proyeccion.add(new Seleccion("4", "Diaria"));
        proyeccion.add(new Seleccion("5", "Número de dias"));
        return proyeccion;
    }
}
