/*
 * Maps one row of VAMPP.Agrupacion to a JPA entity. Lombok generates the accessors and toString,
 * and equals and hashCode use only id, so two unsaved instances with null ids compare equal.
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
 * Entity for the VAMPP.Agrupacion table: a named grouping of farms under one licence.
 */
@Entity
@Table(name = "Agrupacion", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Agrupacion implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Nombre")
    private String nombre;

    /**
     * This is a plain integer key with no mapped relation, so the licence row is not loaded with
     * it.
     */
    @Column(name = "idLicencia")
    private Integer idLicencia;

}
