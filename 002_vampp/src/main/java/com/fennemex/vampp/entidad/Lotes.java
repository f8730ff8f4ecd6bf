/*
 * Maps a VAMPP.Lotes row, which records a lote number for an animal on a date, to a Lombok bean
 * compared by id.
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
 * Entity for the VAMPP.Lotes table.
 */
@Entity
@Table(name = "Lotes", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Lotes implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Date-only mapping; the time of day is discarded.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    /**
     * Bare Integer key; this entity does not load the animal row.
     */
    @Column(name = "idAnimal")
    private Integer idAnimal;

    @Column(name = "Lote")
    private Integer lote;
}
