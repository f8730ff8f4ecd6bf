package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * A food of a feeding group with its ration and the way it is given.
 */
@Data
public class AlimentacionModelo {
    private Integer id;
    private Integer idGrupoAlimentacion;
    private Integer idAlimento;
    private String nombreAlimento;
    private String tipoRacion;
    private Double racion;
    /**
     * Every field is boxed, so any of them may be null when the source leaves it out.
     */
    private Double maximoDiario;
    private Integer dividir;
    private Double fijo;
    private Boolean ocultar;
    private Boolean gramos;
    private String redondeo;
}
