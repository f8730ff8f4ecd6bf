/*
 * Data carrier with private, nullable fields; @Data generates getters, setters, equals, hashCode
 * and toString over all nine.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class EnfermedadHistoriaModelo {

    private Integer lac;
    private Date fecha;
    private Integer dlac;
    private String enfermedad;
    private String diagnostico;
    private String tratamiento1;
    private String tratamiento2;
    private String tratamiento3;
    private String comentario;
}
