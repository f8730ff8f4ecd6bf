/*
 * Carries one animal's feeding-report row; the Lombok-generated equals compares the three array
 * fields by their contents rather than by reference.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class ReporteAlimentacionModelo {

    private Integer idAnimal;
    private String codigo;
    private String nombre;
    private Double kilosLeche;

    private Integer numeroGrupo;
    private String nombreGrupo;
    private Integer idGrupo;

    private String[] racion;
    private Double[] maximoRacion;
    private Integer[] idAlimento;


}
