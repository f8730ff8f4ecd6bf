package com.fennemex.vampp.util.reporte;

import com.fennemex.vampp.componentes.Columna;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A list printed within a concatenated report: its title, the name of the report parameter that
 * holds its rows and its columns.
 */
@Data
@AllArgsConstructor
public class Subreporte {
    private String titulo;
    /**
     * The name of the report parameter holding this list's rows; it must match that parameter's
     * name exactly.
     */
    private String fuente;
    private List<Columna> columnas;
}
