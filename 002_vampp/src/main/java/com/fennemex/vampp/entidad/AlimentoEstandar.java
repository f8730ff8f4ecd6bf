/*
 * Maps VAMPP.AlimentoEstandar rows, which carry no farm column. The other fields mirror Alimento's
 * name, type, presentation and content columns, without price. Lombok generates the accessors and
 * an equals and hashCode based on id.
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
 * Entity for the VAMPP.AlimentoEstandar table: the standard foods offered to every farm.
 */
@Entity
@Table(name = "AlimentoEstandar", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class AlimentoEstandar implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Tipo")
    private String tipo;

    @Column(name = "Presentacion")
    private String presentacion;

    /**
     * This is a wrapper type, so a null content stays null and callers must check for it before
     * arithmetic.
     */
    @Column(name = "Contenido")
    private Double contenido;

    @Column(name = "UnidadContenido")
    private String unidadContenido;

}
