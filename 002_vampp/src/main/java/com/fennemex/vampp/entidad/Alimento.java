/*
 * Holds one VAMPP.Alimento row tied to a farm through idFinca. Lombok supplies getters, setters
 * and an equals and hashCode that use only id, and the database fills id on insert.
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
 * Entity for the VAMPP.Alimento table: a food of one farm.
 */
@Entity
@Table(name = "Alimento", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Alimento implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Tipo")
    private String tipo;

    @Column(name = "Presentacion")
    private String presentacion;

    /**
     * These Doubles can be null when the column is null. Unboxing a null into a primitive throws
     * NullPointerException.
     */
    @Column(name = "Contenido")
    private Double contenido;

    @Column(name = "UnidadContenido")
    private String unidadContenido;

    @Column(name = "PrecioUnidad")
    private Double precioUnidad;

}
