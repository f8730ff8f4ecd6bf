/*
 * Maps a VAMPP.PesoCurva row to a Lombok bean compared by id, keeping several Double columns, an
 * Integer estandar and a raza text.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Entity for the VAMPP.PesoCurva table.
 */
@Entity
@Table(name = "PesoCurva", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class PesoCurva implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "A")
    private Double a;

    @Column(name = "B")
    private Double b;

    /**
     * Integer wrapper; an empty column reads back as null.
     */
    @Column(name = "Estandar")
    private Integer estandar;

    /**
     * The Double wrappers here and in meta0 and metaMaxima may be null, so arithmetic on them
     * needs a null check first.
     */
    @Column(name = "Meta")
    private Double meta;

    @Column(name = "Meta0")
    private Double meta0;

    @Column(name = "MetaMaxima")
    private Double metaMaxima;

    @Column(name = "Raza")
    private String raza;
}
