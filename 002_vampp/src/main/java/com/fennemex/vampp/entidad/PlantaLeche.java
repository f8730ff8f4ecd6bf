/*
 * Maps a VAMPP.PlantaLeche row to a Lombok bean compared by id only, with idFinca kept as a bare
 * Integer rather than a mapped association.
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
 * Entity for the VAMPP.PlantaLeche table.
 */
@Entity
@Table(name = "PlantaLeche", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class PlantaLeche implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Integer wrapper; an empty column gives null, not zero.
     */
    @Column(name = "Entrega")
    private Integer entrega;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "NombreAsociado")
    private String nombreAsociado;

    /**
     * Free text; nothing here checks it.
     */
    @Column(name = "Planta")
    private String planta;
}
