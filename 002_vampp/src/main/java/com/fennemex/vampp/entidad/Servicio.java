/*
 * Maps a VAMPP.Servicio row to a JPA entity; Lombok provides accessors and toString, while
 * equality and hash code use id only, so unsaved instances with null ids compare equal.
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
 * Entity for the VAMPP.Servicio table.
 */
@Entity
@Table(name = "Servicio", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Servicio implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this identity key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Comentario")
    private String comentario;

    @Column(name = "EsServicio")
    private Boolean esServicio;

    /**
     * Date-only column; the time of day is discarded.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    /**
     * A Boolean flag, not a date: unlike fecha and fechaExamen it has no Temporal mapping, and it
     * reads null when the column is null.
     */
    @Column(name = "FechaEstimada")
    private Boolean fechaEstimada;

    /**
     * Also date-only, independent of fecha.
     */
    @Column(name = "FechaExamen")
    @Temporal(TemporalType.DATE)
    private Date fechaExamen;

    @Column(name = "idAnimal")
    private Integer idAnimal;

    @Column(name = "idEmbrion")
    private Integer idEmbrion;

    @Column(name = "idFuncionario")
    private Integer idFuncionario;

    @Column(name = "idToro")
    private Integer idToro;

    @Column(name = "Lactancia")
    private Integer lactancia;

    @Column(name = "Resultado")
    private String resultado;
}
