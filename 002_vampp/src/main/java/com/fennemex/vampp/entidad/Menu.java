/*
 * Maps a VAMPP.Menu row to a Lombok bean compared by id; Permiso.idMenu refers to it by number,
 * with no JPA association in either direction.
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
 * Entity for the VAMPP.Menu table.
 */
@Entity
@Table(name = "Menu", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Menu implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Codigo")
    private String codigo;

    @Column(name = "Nombre")
    private String nombre;

    /**
     * The Integer wrappers here and in nivel read as null for an empty column, so unboxing them
     * needs a null check.
     */
    @Column(name = "Perfil")
    private Integer perfil;

    @Column(name = "Idioma")
    private String idioma;

    @Column(name = "Nivel")
    private Integer nivel;

    @Column(name = "TipoFinca")
    private String tipoFinca;
}
