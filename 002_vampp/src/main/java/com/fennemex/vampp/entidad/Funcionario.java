/*
 * Maps a VAMPP.Funcionario row to a Lombok bean compared by id alone. idAsociacionRaza and idFinca
 * are bare Integer columns, so reaching those rows takes a separate lookup by number.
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
 * Entity for the VAMPP.Funcionario table.
 */
@Entity
@Table(name = "Funcionario", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Funcionario implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Codigo")
    private String codigo;

    @Column(name = "Direccion")
    private String direccion;

    @Column(name = "idAsociacionRaza")
    private Integer idAsociacionRaza;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "Identificacion")
    private String identificacion;

    /**
     * TemporalType.DATE keeps only the calendar day, so any time of day set on the Date is dropped
     * when stored.
     */
    @Column(name = "Ingreso")
    @Temporal(TemporalType.DATE)
    private Date ingreso;

    @Column(name = "Nombre")
    private String nombre;

    /**
     * Uses the same date-only mapping as ingreso, and a null here is written as a NULL column.
     */
    @Column(name = "Salida")
    @Temporal(TemporalType.DATE)
    private Date salida;

    @Column(name = "Tipo")
    private String tipo;
}
