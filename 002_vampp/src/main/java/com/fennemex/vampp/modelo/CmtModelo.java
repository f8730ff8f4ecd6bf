/*
 * Mutable data holder whose accessors, equals, hashCode and toString come from Lombok's @Data;
 * every field starts null.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

@Data
public class CmtModelo {
    private Integer id;
    private Integer idAnimal;
    private String codigo;
    private String nombre;
    private Integer lac;
    private Date parto;
    private Date fecha;
    private Integer dlac;
    private String pd;
    private String pi;
    private String ad;
    private String ai;
}
