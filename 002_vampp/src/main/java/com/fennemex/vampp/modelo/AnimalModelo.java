/*
 * Plain data holder for one animal record. Lombok's @Data generates getters, setters, equals,
 * hashCode and toString from these fields. Boxed types let every field stay null until set.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class AnimalModelo {

    private Integer id;
    private String codigo;
    private String cedula;
    private String eic;
    private Integer lote;
    private String patronColor;
    private Integer ia;
    private String nombre;
    private String tatuaje;
    private Integer idFinca;
    private String raza;
    private Integer razaGrande;
    private String razaPDC;
    /**
     * java.util.Date is mutable, and the generated getter returns the stored reference itself.
     */
    private Date nacimiento;
    private Integer valorNacimiento;
    private Integer idTipoAnimal;
    private Integer idMadre;
    private Integer idPadre;
    private Integer idCompra;
    private Integer idRegistro;
    private Integer idSalida;
    private Integer idDestete;
    private Date fechaSalida;
    private Date fechaCompra;
}
