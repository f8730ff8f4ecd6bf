/*
 * Holds standard values, bounds and a range flag as nullable wrapper fields on a Lombok bean
 * compared by id alone; MetaFinca links to it only by a bare Integer.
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
 * Entity for the VAMPP.Meta table: the catalogue of goals that MetaFinca.idMeta points at, with
 * the standard values shown beside each farm's own values.
 */
@Entity
@Table(name = "Meta", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Meta implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Grupo")
    private String grupo;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Objetivo")
    private String objetivo;

    @Column(name = "Unidad")
    private String unidad;

    /**
     * Double values may be null when the column is empty, and reading them into a primitive double
     * without a check throws NullPointerException.
     */
    @Column(name = "ValorEstandar")
    private Double valorEstandar;

    @Column(name = "ValorEstandarFinal")
    private Double valorEstandarFinal;

    @Column(name = "LimiteInferior")
    private Double limiteInferior;

    @Column(name = "LimiteSuperior")
    private Double limiteSuperior;

    /**
     * Boolean wrapper with three states: true, false or null.
     */
    @Column(name = "TipoRango")
    private Boolean tipoRango;
}
