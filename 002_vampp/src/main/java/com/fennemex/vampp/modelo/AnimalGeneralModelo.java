/*
 * Holds one animal's data as a flat mutable record, grouping identity and lot, mother and father,
 * reproductive status, exit, purchase, registration, weaning and a photo file name, with Lombok
 * generating the accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Lombok's generated equals and hashCode compare every field, so two instances are equal only when
 * all values match.
 */
@Data
public class AnimalGeneralModelo {
    /**
     * Every field is a wrapper type and can be null, so unboxing an unset value throws
     * NullPointerException.
     */
    private Integer idAnimal;
    private String codigo;
    private String cedula;
    private String eic;
    private String ciio;
    private Integer lote;
    private String nombreLote;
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
     * Each parent's id, code and name are separate fields that this class does not keep
     * consistent.
     */
    private Integer idMadre;
    private String codigoMadre;
    private String nombreMadre;
    private Integer idEmbrionMadre;

    private Integer idPadre;
    private String codigoPadre;
    private String nombrePadre;
    private Integer idEmbrionPadre;

    private Integer idCompra;
    private Integer idRegistro;
    private Integer idSalida;
    private Integer idDestete;

    private Integer numeroPartos;
    /**
     * Lombok's getters return Date fields by reference, so changing a returned Date changes this
     * object.
     */
    private Date abierta;
    private String comentarioAbierta;
    private Integer dPren;
    private Boolean noRetornoCelo;
    private Date partoEsperado;
    private Integer seca;
    private Integer idToroPrenez;

    private Date fechaSalida;
    private String razonSalida;
    private Double pesoSalida;
    private String guia;
    private Double valorSalida;
    private String destino;
    private String comentarioSalida;

    private Date fechaCompra;
    private String comercioCompra;
    private Double pesoCompra;
    private Double precioCompra;
    private String comentarioCompra;

    private String registro;
    private Date inscripcion;
    private String encaste;
    private String nombreRegistro;
    private String criador;
    private String propietario;

    private Date fechaDestete;
    private Double pesoDestete;
    private Double valorDestete;

    private String archivoFoto;
}
