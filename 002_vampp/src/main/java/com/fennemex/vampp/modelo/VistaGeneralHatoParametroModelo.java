/*
 * Holds one parameter row as strings, with six monthly columns; @Data generates accessors and
 * equality.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class VistaGeneralHatoParametroModelo {

    private String parametro;
    private String valor;
    /**
     * Lombok derives getPorcentage and setPorcentage from this field name as spelled.
     */
    private String porcentage;
    private String primerMes;
    private String segundoMes;
    private String tercerMes;
    private String cuartoMes;
    private String quintoMes;
    private String sextoMes;
}
