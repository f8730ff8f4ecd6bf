/*
 * Maps a VAMPP.Licencia row to a Lombok bean compared by id alone. It holds contact text, Boolean
 * flags, integer counts and three date-only columns, and refers to idDistribucionPolitica by a
 * bare number.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Entity for the VAMPP.Licencia table.
 */
@Entity
@Table(name = "Licencia", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Licencia implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Leave null when creating a row; the identity column assigns it on insert, which changes the
     * hashCode of an instance already held in a hash-based collection.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Boolean wrapper: a NULL column reads as null and unboxing it throws NullPointerException, as
     * with the other Boolean fields here.
     */
    @Column(name = "AccesoCripas")
    private Boolean accesoCripas;

    @Column(name = "AccesoDosPinos")
    private Boolean accesoDosPinos;

    @Column(name = "Codigo")
    private String codigo;

    @Column(name = "Colaboradores")
    private Integer colaboradores;

    @Column(name = "Direccion")
    private String direccion;

    @Column(name = "Email")
    private String email;

    @Column(name = "Encargado")
    private String encargado;

    /**
     * Date-only, so the time part of the Date is not kept; the same holds for the two date fields
     * below.
     */
    @Column(name = "FechaCompra")
    @Temporal(TemporalType.DATE)
    private Date fechaCompra;

    @Column(name = "FechaRenovacion")
    @Temporal(TemporalType.DATE)
    private Date fechaRenovacion;

    @Column(name = "FechaVencimiento")
    @Temporal(TemporalType.DATE)
    private Date fechaVencimiento;

    @Column(name = "Fincas")
    private Integer fincas;

    @Column(name = "idDistribucionPolitica")
    private Integer idDistribucionPolitica;

    @Column(name = "Pais")
    private String pais;

    @Column(name = "Propietario")
    private String propietario;

    @Column(name = "SoloLectura")
    private Boolean soloLectura;

    @Column(name = "Telefono")
    private String telefono;
}
