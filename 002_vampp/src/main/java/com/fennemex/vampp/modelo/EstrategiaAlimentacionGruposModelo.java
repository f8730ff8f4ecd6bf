/*
 * Holds one animal's data within a group, linked by idGrupo and idAnimal, with accessors generated
 * by Lombok. Every field is a wrapper type, so each one, asignar included, may be null.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class EstrategiaAlimentacionGruposModelo {
    private Integer idGrupo;
    private Integer idAnimal;
    private Integer numero;
    private String codigo;
    private String nombre;
    private String raza;
    private String edad;
    private Integer lactancia;
    private Integer diasLactancia;
    private Integer diasPrenez;
    private Double kilosLeche;
    private Integer diasSeca;
    private Integer diasPreParto;
    private Double condicionCorporal;
    private Integer pesoCorporal;
    private Integer altura;
    private Boolean asignar;
}
