/*
 * Join row pairing a reproductive exam id with a diagnosis id, so one exam holds several diagnoses
 * through several rows. Both ids are plain integers, not JPA relations, and the mapping does not
 * block duplicates.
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
 * Entity for the VAMPP.DiagnosticoReproductivo table: a diagnosis given to one reproductive exam.
 */
@Entity
@Table(name = "DiagnosticoReproductivo", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class DiagnosticoReproductivo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Equality uses only this id, so the pair of foreign ids does not decide whether two objects
     * are equal.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idReproductivo")
    private Integer idReproductivo;

    @Column(name = "idDiagnostico")
    private Integer idDiagnostico;

}
