/*
 * Summarises one auction lot for a farm. It holds head counts by group (adultos, novillas,
 * terneras, toretes), their weights and per-kilo prices, overall totals, a commission, a guide
 * text and the trader id. Two dates are mapped, fecha and fechaSubasta, both date only. No field
 * is computed from another in this class, so whatever writes the row must keep totals and group
 * values consistent.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Entity for the VAMPP.FechaSubasta table.
 */
@Entity
@Table(name = "FechaSubasta", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class FechaSubasta implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Adultos")
    private Integer adultos;

    /**
     * Stored on its own, not derived. With 3 adultos, 2 novillas, 4 terneras and 1 torete, it
     * holds 10 only if the writer sets it so.
     */
    @Column(name = "Animales")
    private Integer animales;

    /**
     * A Double whose meaning, whether an amount or a rate, the mapping does not fix.
     */
    @Column(name = "Comision")
    private Double comision;

    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    @Column(name = "FechaSubasta")
    @Temporal(TemporalType.DATE)
    private Date fechaSubasta;

    @Column(name = "Guia")
    private String guia;

    @Column(name = "idComercio")
    private Integer idComercio;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "Novillas")
    private Integer novillas;

    @Column(name = "PesoAdultos")
    private Double pesoAdultos;

    @Column(name = "PesoNovillas")
    private Double pesoNovillas;

    @Column(name = "PesoTerneras")
    private Double pesoTerneras;

    @Column(name = "PesoToretes")
    private Double pesoToretes;

    /**
     * Like animales, a stored total rather than a sum of the four group weights.
     */
    @Column(name = "PesoTotal")
    private Double pesoTotal;

    /**
     * A single overall price per kilo, stored beside the four group prices, with no link between
     * them in this class.
     */
    @Column(name = "PrecioKilo")
    private Double precioKilo;

    @Column(name = "PrecioKiloAdultos")
    private Double precioKiloAdultos;

    @Column(name = "PrecioKiloNovillas")
    private Double precioKiloNovillas;

    @Column(name = "PrecioKiloTerneras")
    private Double precioKiloTerneras;

    @Column(name = "PrecioKiloToretes")
    private Double precioKiloToretes;

    @Column(name = "Sexo")
    private String sexo;

    @Column(name = "Terneras")
    private Integer terneras;

    @Column(name = "Toretes")
    private Integer toretes;

    /**
     * A separate Double from pesoTotal, and the class does not relate the two.
     */
    @Column(name = "TotalKilosFinca")
    private Double totalKilosFinca;
}
