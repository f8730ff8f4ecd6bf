/*
 * Pairs three int lapso values with three evento strings, plus a medidaTiempo string; Lombok
 * generates accessors.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class DatosProgramaTratamientoModelo {

    private String medidaTiempo;
    /**
     * Primitive ints read as 0 when never set, never null.
     */
    private int lapsoInicia;
    private int lapsoTermina;
    private int lapsoVence;
    private String eventoInicia;
    private String eventoTermina;
    private String eventoVence;
}
