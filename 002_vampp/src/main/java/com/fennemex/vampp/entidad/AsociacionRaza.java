/*
 * Maps a VAMPP.AsociacionRaza row that ties a farm id and a breed group id to association naming
 * data. Lombok generates the accessors and an equals and hashCode that look only at the generated
 * id.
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
 * Entity for the VAMPP.AsociacionRaza table: the breed association data of a farm for one breed group.
 */
@Entity
@Table(name = "AsociacionRaza", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class AsociacionRaza implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * These are integer keys without mapped relations. The pair is not declared unique here, so
     * one farm can hold several rows for the same group.
     */
    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "idGrupoRacial")
    private Integer idGrupoRacial;

    @Column(name = "NombreAsociacion")
    private String nombreAsociacion;

    @Column(name = "NombreFinca")
    private String nombreFinca;

    @Column(name = "NumeroFinca")
    private Integer numeroFinca;

    @Column(name = "Prefijo")
    private String prefijo;

    @Column(name = "Sufijo")
    private String sufijo;

}
