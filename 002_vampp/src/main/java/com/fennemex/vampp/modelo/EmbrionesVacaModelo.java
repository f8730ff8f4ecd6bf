/*
 * Data carrier; @Data generates accessors, equals, hashCode and toString over its public fields.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class EmbrionesVacaModelo {

    public Integer id;
    public String codigo;
    public String estadio;
    public String grado;
    public String vaca;
    public String sincronizacion;
}
