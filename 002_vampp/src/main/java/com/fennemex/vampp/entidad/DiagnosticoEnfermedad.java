/*
 * Join row between a disease record and a diagnosis, with each row pairing one idEnfermedad with
 * one idDiagnostico. Nothing in the mapping stops the same pair from appearing twice.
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
 * Entity for the VAMPP.DiagnosticoEnfermedad table: a diagnosis given to one disease record,
 * optionally for one quarter (posicion).
 */
@Entity
@Table(name = "DiagnosticoEnfermedad", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class DiagnosticoEnfermedad implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idEnfermedad")
    private Integer idEnfermedad;

    @Column(name = "idDiagnostico")
    private Integer idDiagnostico;

    /**
     * Free text limited only by the JPA default length of 255 characters when the schema is built
     * from this mapping.
     */
    @Column(name = "Posicion")
    private String posicion;

}
