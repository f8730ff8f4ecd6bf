/*
 * Four nullable public fields; Lombok @Data adds accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class GrupoFaseLactanciaModelo {
    public Double grupoLactancia;
    public Double faseLactancia;
    public Double kilos;
    public String raza;
}
