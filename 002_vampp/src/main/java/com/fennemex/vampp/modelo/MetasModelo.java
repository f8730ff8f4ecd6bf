/*
 * Holds one goal record as public fields; Lombok's @Data generates accessors, equals, hashCode and
 * toString over all of them.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class MetasModelo {

    public Integer id, idMetaFinca;
    public String parametro, descripcion;
    public Double valorEstandar, valorEstandarFinal, limiteInferior, limiteSuperior;
    public String descripcionEstandar;
    public Double valorZona;
    public String descripcionZona;
    public Double valor, valorFinal;
    public String objetivo, unidad;
    public Double limite;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    public Boolean tipoRango;
}
