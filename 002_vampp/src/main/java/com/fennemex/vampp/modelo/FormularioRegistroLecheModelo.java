/*
 * Mutable holder of twelve nullable fields; Lombok @Data generates getters, setters, equals,
 * hashCode and toString, while the public fields also allow direct access.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class FormularioRegistroLecheModelo {
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public Integer lactancia;
    public Integer diasLactancia;
    public Double kilosAnterior;
    public Double kilosUltima;
    public Double bajaEnProduccion;
    public String atencion;
    public Double concentradoAntes;
    public Double concentradoAhora;
    public String kilosConcentrado;
}
