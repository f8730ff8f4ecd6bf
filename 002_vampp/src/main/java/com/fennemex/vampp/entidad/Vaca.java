/*
 * Maps a VAMPP.Vaca row to a JPA entity; Lombok provides accessors and toString, and equality and
 * hash code use only id, so rows that are not yet saved compare equal.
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
 * Entity for the VAMPP.Vaca table.
 */
@Entity
@Table(name = "Vaca", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Vaca implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database fills this identity key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * A date-only column, so any time set on abierta is lost.
     */
    @Column(name = "Abierta")
    @Temporal(TemporalType.DATE)
    private Date abierta;

    @Column(name = "ComentarioAbierta")
    private String comentarioAbierta;

    /**
     * Lombok names the accessors getDPren and setDPren.
     */
    @Column(name = "DPren")
    private Integer dPren;

    @Column(name = "idAnimal")
    private Integer idAnimal;

    @Column(name = "idToroPrenez")
    private Integer idToroPrenez;

    @Column(name = "NoRetornoCelo")
    private Boolean noRetornoCelo;

    @Column(name = "NumeroPartos")
    private Integer numeroPartos;

    /**
     * Only the calendar day is stored.
     */
    @Column(name = "PartoEsperado")
    @Temporal(TemporalType.DATE)
    private Date partoEsperado;

    @Column(name = "Seca")
    private Integer seca;
}
