/*
 * Join row that pairs one DistribucionPolitica id with one life-zone id. A district with three
 * zones therefore has three rows.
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
 * Entity for the VAMPP.DistribucionPoliticaZonaVida table: the life zones found in a district
 * (a DistribucionPolitica row).
 */
@Entity
@Table(name = "DistribucionPoliticaZonaVida", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class DistribucionPoliticaZonaVida implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Holds the ID of a DistribucionPolitica row as a bare integer. No relation is mapped, so
     * removing that row does not cascade here.
     */
    @Column(name = "idDistribucionPolitica")
    private Integer idDistribucionPolitica;

    @Column(name = "idZonaVida")
    private Integer idZonaVida;
}
