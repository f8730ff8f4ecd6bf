/*
 * Maps a VAMPP.Propietario row, with nombre1, nombre2, apellido1 and apellido2 plus email and
 * phone text, to a Lombok bean compared by id only.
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
 * Entity for the VAMPP.Propietario table.
 */
@Entity
@Table(name = "Propietario", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Propietario implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Each name part is a separate string, so building a full name means joining the parts that
     * are not null.
     */
    @Column(name = "Apellido1")
    private String apellido1;

    @Column(name = "Apellido2")
    private String apellido2;

    @Column(name = "Email")
    private String email;

    @Column(name = "Nombre1")
    private String nombre1;

    @Column(name = "Nombre2")
    private String nombre2;

    @Column(name = "Telefono1")
    private String telefono1;
}
