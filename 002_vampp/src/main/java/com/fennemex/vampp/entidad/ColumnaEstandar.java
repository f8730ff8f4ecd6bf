/*
 * Maps VAMPP.ColumnaEstandar rows, each describing one column of a list: its list id, header,
 * width, position, required flag, totalling value, data type and name. Lombok supplies the
 * accessors and an equals and hashCode on id alone.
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
 * Entity for the VAMPP.ColumnaEstandar table: the default columns of a standard list, copied into
 * Columna when a farm customises the list.
 */
@Entity
@Table(name = "ColumnaEstandar", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class ColumnaEstandar implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idLista")
    private Integer idLista;

    @Column(name = "Encabezado")
    private String encabezado;

    @Column(name = "Ancho")
    private Double ancho;

    /**
     * Position is stored as given. Nothing here keeps positions unique or contiguous within one
     * list.
     */
    @Column(name = "Posicion")
    private Integer posicion;

    @Column(name = "Obligatoria")
    private Boolean obligatoria;

    /**
     * This is an Integer, not a Boolean, so callers read it as a number that may be null.
     */
    @Column(name = "Totaliza")
    private Integer totaliza;

    @Column(name = "TipoDato")
    private String tipoDato;

    @Column(name = "Nombre")
    private String nombre;

}
