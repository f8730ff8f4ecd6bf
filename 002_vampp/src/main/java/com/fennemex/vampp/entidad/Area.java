/*
 * JPA entity for VAMPP.Area holding seven nullable Double columns next to the generated id. Lombok
 * makes the accessors and bases equals and hashCode on id alone.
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
 * Entity for the VAMPP.Area table: the areas of a farm by use.
 */
@Entity
@Table(name = "Area", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Area implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Each value is stored as given. Nothing here makes total equal the sum of the other columns,
     * so any such check belongs to the caller.
     */
    @Column(name = "Total")
    private Double total;

    @Column(name = "PastoPiso")
    private Double pastoPiso;

    @Column(name = "PastoCorte")
    private Double pastoCorte;

    @Column(name = "Bosque")
    private Double bosque;

    @Column(name = "Otros")
    private Double otros;

    @Column(name = "Lactantes")
    private Double lactantes;

    @Column(name = "Nolactantes")
    private Double nolactantes;

}
