/*
 * Holds one vaccination record (date, product and age text), with accessors generated by Lombok.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class VacunacionModelo {

    private Date fecha;
    private String producto;
    private String edadAnosmeses;

}
