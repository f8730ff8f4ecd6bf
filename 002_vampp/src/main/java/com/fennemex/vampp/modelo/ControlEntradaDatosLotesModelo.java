package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * An entry of an animal into a lot in the period, with the days it has stayed there.
 */
@Data
public class ControlEntradaDatosLotesModelo {
    private Integer id;
    private String animal;
    private String nombre;
    private Date fecha;
    private Integer lote;
    private String nombreLote;
    /**
     * This is a boxed Integer, so a row may carry no day count.
     */
    private Integer diasLote;
}
