/*
 * Maps one row of VAMPP.Registro to a JPA entity; Lombok supplies accessors and toString, and
 * equality and hash code look at id alone, so two unsaved instances, both with a null id, compare
 * equal.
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
 * Entity for the VAMPP.Registro table.
 */
@Entity
@Table(name = "Registro", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Registro implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database fills id on insert, so it reads null until the entity is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Criador")
    private String criador;

    @Column(name = "Encaste")
    private String encaste;

    @Column(name = "idCriador")
    private Integer idCriador;

    @Column(name = "idPropietario")
    private Integer idPropietario;

    /**
     * Only the calendar date reaches the column; any time of day set on inscripcion is dropped on
     * write.
     */
    @Column(name = "Inscripcion")
    @Temporal(TemporalType.DATE)
    private Date inscripcion;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Numero")
    private String numero;

    @Column(name = "Propietario")
    private String propietario;
}
