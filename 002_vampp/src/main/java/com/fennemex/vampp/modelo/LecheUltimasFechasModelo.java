/*
 * Mutable holder that places six dated slots side by side, each slot holding a date, a text flag
 * and a Double weight, alongside starting and ending counts. Lombok generates accessors, toString
 * and field-wise equals and hashCode.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class LecheUltimasFechasModelo {
    private Integer idAnimal;
    private String codigo;
    private Integer lactancia;
    private Integer diasLactanciaInicial;
    private Date fecha1;
    private String enferma1;
    private Double kgLeche1;
    private Date fecha2;
    private String enferma2;
    private Double kgLeche2;
    private Date fecha3;
    private String enferma3;
    private Double kgLeche3;
    private Date fecha4;
    private String enferma4;
    private Double kgLeche4;
    private Date fecha5;
    private String enferma5;
    private Double kgLeche5;
    private Date fecha6;
    private String enferma6;
    private Double kgLeche6;
    private Integer diasLactanciaFinal;
    private Integer vRelFinal;
    private Integer diasPrenez;

    /**
     * The six text flags start as empty strings rather than null, while every other field starts
     * null. Two new instances are therefore equal.
     */
    public LecheUltimasFechasModelo() {
        enferma1="";
        enferma2="";
        enferma3="";
        enferma4="";
        enferma5="";
        enferma6="";
    }

}
