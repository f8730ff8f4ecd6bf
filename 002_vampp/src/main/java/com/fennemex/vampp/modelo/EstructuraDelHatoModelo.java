package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
/** Estructura del hato: identificación, edad, lote, lactancia y número de parto de cada animal */
public class EstructuraDelHatoModelo {

    private Integer id;
    private Integer edad;
    private Integer edadDias;
    private Integer lote;
    private Integer lactancia;
    private Integer numParto;
}
