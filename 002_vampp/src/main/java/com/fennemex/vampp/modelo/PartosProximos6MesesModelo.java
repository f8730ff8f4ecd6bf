package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * One cow due to calve in the next six months, with its expected dry-off and calving dates.
 */
@Data
public class PartosProximos6MesesModelo {
    private String codigo;
    private String nombre;
    private Integer lactancia;
    private Integer diasLactancia;
    private Date fechaPrenez;
    private String tipoPrenez;
    private Date secadoEsperado;
    /**
     * This is an Integer between two Date fields, and may be null like every boxed field here.
     */
    private Integer iepEsperado;
    private Date partoEsperado;
}
