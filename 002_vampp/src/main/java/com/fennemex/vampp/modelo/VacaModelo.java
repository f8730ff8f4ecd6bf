/*
 * Holds one cow's record as a flat set of fields, with Lombok's @Data generating the getters,
 * setters, equals, hashCode and toString from them.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Modelo del objeto que refleja las vacas
 *  Data: genera automáticamente los getter y setter
 */
@Data
public class VacaModelo {

    /**
     * Every field is a wrapper type or reference, so any value may be null when unset, and equals
     * and hashCode compare all fields.
     */
    private Integer idVaca;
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
    private Date nacimiento;
    private Integer valorNacimiento;
    private Integer idTipoAnimal;
    /**
     * Mother and father are held as integer ids, not object references.
     */
    private Integer idMadre;
    private Integer idPadre;
    private Integer idCompra;
    private Integer idRegistro;
    private Integer idSalida;
    private Integer idDestete;
    private Integer numeroPartos;
    private Date abierta;
    private String comentarioAbierta;
    private Integer dPren;
    /**
     * A Boolean wrapper allows null as a third state besides true and false.
     */
    private Boolean noRetornoCelo;
    private Date partoEsperado;
    private Integer seca;
    private String toroPrenez;
    private Date fechaSalida;
    private Integer idAnimal;
    private Date fechaCompra;
}
