/*
 * Assigns an electronic code to an animal on a given day, tied to an establishment id. An animal
 * can have several rows, since nothing in the mapping makes idAnimal unique.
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
 * Entity for the VAMPP.Eid table: an electronic identification assigned to an animal.
 */
@Entity
@Table(name = "Eid", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Eid implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idAnimal")
    private Integer idAnimal;

    @Column(name = "Eic")
    private String eic;

    /**
     * Date only, so two codes given to one animal on the same day cannot be ordered by this field.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    /**
     * Refers to the ID of an Establecimiento row, whose code and name are stored there rather than
     * here.
     */
    @Column(name = "idEstablecimiento")
    private Integer idEstablecimiento;

}
