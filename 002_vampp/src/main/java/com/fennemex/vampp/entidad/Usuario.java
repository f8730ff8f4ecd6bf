/*
 * Represents one VAMPP.Usuario row as a JPA entity; Lombok generates accessors and toString over
 * every field, and equality uses only id, which is null until the database assigns it.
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
 * Entity for the VAMPP.Usuario table.
 */
@Entity
@Table(name = "Usuario", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Usuario implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Identity key set by the database when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Clave")
    private String clave;

    @Column(name = "Correo")
    private String correo;

    @Column(name = "Cuenta")
    private String cuenta;

    /**
     * Boxed Boolean, so a null column yields null rather than false.
     */
    @Column(name = "FincasPorNumero")
    private Boolean fincasPorNumero;

    @Column(name = "idLicencia")
    private Integer idLicencia;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Perfil")
    private String perfil;

    @Column(name = "Telefono")
    private String telefono;
}
