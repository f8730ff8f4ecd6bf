/*
 * Holds one reproductive event recorded for an animal, with an exam code and a diagnosis code each
 * paired with its description.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class ReproductivoModelo {

    private Integer id;

    private Integer idAnimal;

    private String comentario;

    private Date fecha;

    /**
     * These are Boolean wrappers, so either flag can be null when unset.
     */
    private Boolean gestacionGemelar;
    private Boolean ultrasonido;

    // Examen
    private String codigoExamen;
    private String descripcionExamen;

    // Diagnostico
    private String codigoDiagnostico;
    private String descripcionDiagnostico;

}
