/*
 * Represents one VAMPP.Version row as a JPA entity with Lombok accessors; equality is by id only.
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
 * Entity for the VAMPP.Version table.
 */
@Entity
@Table(name = "Version", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Version implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated by the identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Codigo")
    private String codigo;

    /**
     * Temporal DATE keeps only the day.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    /**
     * Mayor, menor and parche are separate boxed Integers, any of which can be null; the entity
     * does not combine them with codigo.
     */
    @Column(name = "Mayor")
    private Integer mayor;

    @Column(name = "Menor")
    private Integer menor;

    @Column(name = "Parche")
    private Integer parche;
}
