/*
 * Mutable data holder pairing one animal's identifiers with a date, Double milk quantities and a
 * text field; Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class PesaMaquinaOrdenoModelo {
    public Integer idAnimal;
    public String eic;
    public String codigo;
    public String nombre;
    /**
     * java.util.Date is mutable, and the generated setter stores the given reference as is.
     */
    public Date fecha;
    public Double lecheAm;
    public Double lechePm;
    public Double lecheAyer;
    public Double lecheHoy;
    public Double lecheTotal;
    public String atencion;
}
