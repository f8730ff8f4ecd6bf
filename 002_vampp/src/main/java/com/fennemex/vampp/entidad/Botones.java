/*
 * Entity over VAMPP.Botones that pairs a user id and a button number with a menu code string.
 * Lombok supplies the accessors and an equals and hashCode that use only id.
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
 * Entity for the VAMPP.Botones table: the menu code a user assigned to one shortcut button.
 */
@Entity
@Table(name = "Botones", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Botones implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * No uniqueness is declared on user and button together, so duplicate rows are possible at
     * this level.
     */
    @Column(name = "Boton")
    private Integer boton;

    @Column(name = "idUsuario")
    private Integer idUsuario;

    @Column(name = "Menu")
    private String menu;

}
