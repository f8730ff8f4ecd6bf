/*
 * Holds a parameter and six monthly string columns, without value or percentage; @Data generates
 * accessors and equality.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class VistaGeneralHatoProyeccionModelo {

    private String parametro;
    private String primerMes;
    private String segundoMes;
    private String tercerMes;
    private String cuartoMes;
    private String quintoMes;
    private String sextoMes;
}
