/*
 * Represents one VAMPP.Salida row as a JPA entity; Lombok generates accessors and toString, and
 * equality rests on id alone, which is null before insert.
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
 * Entity for the VAMPP.Salida table.
 */
@Entity
@Table(name = "Salida", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Salida implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Left null on new instances; the identity column supplies it when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Comentario")
    private String comentario;

    /**
     * Temporal DATE keeps just the day, dropping the time component of the Date.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    @Column(name = "Guia")
    private String guia;

    @Column(name = "idComercio")
    private Integer idComercio;

    @Column(name = "Razon")
    private Integer razon;

    @Column(name = "Tipo")
    private Integer tipo;

    /**
     * Boxed Double, so a missing amount reads as null; unboxing it without a check throws
     * NullPointerException.
     */
    @Column(name = "Valor")
    private Double valor;
}
