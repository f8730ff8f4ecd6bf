/*
 * Maps a VAMPP.RazonSalida row to a Lombok bean compared by id only, with a descripcion text, an
 * Integer razon and an idTipoAnimal key.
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
 * Entity for the VAMPP.RazonSalida table.
 */
@Entity
@Table(name = "RazonSalida", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class RazonSalida implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Descripcion")
    private String descripcion;

    /**
     * Integer wrapper; an empty column reads as null.
     */
    @Column(name = "Razon")
    private Integer razon;

    /**
     * Plain number; no JPA association loads the referenced row.
     */
    @Column(name = "idTipoAnimal")
    private Integer idTipoAnimal;
}
