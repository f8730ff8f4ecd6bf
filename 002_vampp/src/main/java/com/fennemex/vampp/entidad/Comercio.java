/*
 * JPA entity over VAMPP.Comercio: a business tied to a farm, with code, name, phone, email, a
 * location id and an integer type. It is keyed by a generated id, with Lombok accessors and
 * equality on id only.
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
 * Entity for the VAMPP.Comercio table: a business (auction, slaughterhouse, farm, other) of a farm.
 */
@Entity
@Table(name = "Comercio", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Comercio implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "Codigo")
    private String codigo;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Telefono")
    private String telefono;

    @Column(name = "Email")
    private String email;

    @Column(name = "idLocalizacion")
    private Integer idLocalizacion;

    /**
     * The type is a bare Integer. Its values are not constrained here, and a null is kept as null.
     */
    @Column(name = "Tipo")
    private Integer tipo;

}
