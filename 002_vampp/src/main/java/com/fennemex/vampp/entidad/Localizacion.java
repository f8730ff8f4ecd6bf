/*
 * Maps a VAMPP.Localizacion row to a Lombok bean that compares by id only, keeping coordinates,
 * altitude and address data alongside idDistribucionPolitica as a plain Integer key.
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
 * Entity for the VAMPP.Localizacion table.
 */
@Entity
@Table(name = "Localizacion", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Localizacion implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Altitud")
    private Integer altitud;

    @Column(name = "Ciudad")
    private String ciudad;

    @Column(name = "Cuadricula")
    private Integer cuadricula;

    @Column(name = "Direccion")
    private String direccion;

    @Column(name = "idDistribucionPolitica")
    private Integer idDistribucionPolitica;

    /**
     * Double is binary floating point, so exact decimal coordinates may not round-trip; the value
     * is null when the column is empty.
     */
    @Column(name = "Latitud")
    private Double latitud;

    @Column(name = "Longitud")
    private Double longitud;

    @Column(name = "ZonaVida")
    private Integer zonaVida;
}
