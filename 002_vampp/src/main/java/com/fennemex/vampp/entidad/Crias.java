/*
 * Ties one calf to its calving and, through idAnimal, to its own animal row, with a sex text and a
 * dead flag. Both ties are plain ids that JPA does not resolve.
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
 * Entity for the VAMPP.Crias table: a calf of one calving.
 */
@Entity
@Table(name = "Crias", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Crias implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idParto")
    private Integer idParto;

    @Column(name = "idAnimal")
    private Integer idAnimal;

    @Column(name = "Sexo")
    private String sexo;

    /**
     * A Boolean wrapper, so it has three states: true, false, or null when the column is empty.
     */
    @Column(name = "Muerta")
    private Boolean muerta;

}
