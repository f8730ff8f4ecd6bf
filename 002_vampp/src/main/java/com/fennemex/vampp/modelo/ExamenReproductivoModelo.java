package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
/** Modelo para el historial de los examenes reproductivos */
public class ExamenReproductivoModelo {
    private Integer lac; //Lactancia
    private Date fechaExamen;
    private Integer dlac; //Días en Lactancia
    private String razonExamen;
    private String diagnostico;
    private String tratamiento1;
    private String tratamiento2;
    private String comentario;

}
