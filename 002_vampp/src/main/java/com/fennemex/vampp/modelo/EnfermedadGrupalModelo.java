/*
 * Data carrier; its private fields are reached only through @Data-generated getters and setters,
 * and each can hold null.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class EnfermedadGrupalModelo {

    private Integer idEnfermedad;
    private Date fecha;
    private Integer idAnimal;
    private String codigo;
    private String nombre;
    private String codigoEnfermedad;
    private Integer codigoDiagnostico;
    private Integer idDiagnostico;
    private String comentario;
}
