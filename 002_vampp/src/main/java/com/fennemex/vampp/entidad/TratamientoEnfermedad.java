/*
 * Holds one VAMPP.TratamientoEnfermedad row as a JPA entity; Lombok supplies accessors, and equals
 * and hashCode rest on id alone.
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
 * Entity for the VAMPP.TratamientoEnfermedad table.
 */
@Entity
@Table(name = "TratamientoEnfermedad", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class TratamientoEnfermedad implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database on insert; null on new instances.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Boxed Integer, so an absent value reads as null instead of zero.
     */
    @Column(name = "Dias")
    private Integer dias;

    @Column(name = "idEnfermedad")
    private Integer idEnfermedad;

    @Column(name = "idProcedimientoMedico")
    private Integer idProcedimientoMedico;

    @Column(name = "idProducto")
    private Integer idProducto;

    /**
     * Free-text column kept alongside the idProducto key; the entity itself does not check either
     * against the other.
     */
    @Column(name = "ProductoNoIdentificado")
    private String productoNoIdentificado;

    @Column(name = "Tipo")
    private Integer tipo;
}
