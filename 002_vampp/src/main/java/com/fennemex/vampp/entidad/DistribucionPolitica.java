/*
 * Each row names one place and locates it by a country text plus province, canton and district
 * numbers. Lombok generates the accessors and id-based equality.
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
 * Entity for the VAMPP.DistribucionPolitica table: a province, canton or district of a country.
 */
@Entity
@Table(name = "DistribucionPolitica", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class DistribucionPolitica implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Pais")
    private String pais;

    /**
     * Province, canton and district are Integer wrappers, so any level can be null in a row.
     */
    @Column(name = "Provincia")
    private Integer provincia;

    @Column(name = "Canton")
    private Integer canton;

    @Column(name = "Distrito")
    private Integer distrito;

    /**
     * Held as text with the JPA default length of 255.
     */
    @Column(name = "Nombre")
    private String nombre;

}
