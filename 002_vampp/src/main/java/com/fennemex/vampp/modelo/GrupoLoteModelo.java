/*
 * Holds three private fields behind Lombok-generated accessors.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class GrupoLoteModelo {
    /**
     * Primitive, so unset means 0, not null.
     */
    private int idFinca;
    private String nombre;
    private int numeroLote;
}
