/*
 * Describes one report column by an internal name, a title, a header text, a width and a data type
 * label. The class holds these values only, with no logic beyond the Lombok accessors.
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
 * Entity for the VAMPP.ElementoReporte table: a variable that the list generator can show.
 */
@Entity
@Table(name = "ElementoReporte", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class ElementoReporte implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Titulo")
    private String titulo;

    @Column(name = "Encabezado")
    private String encabezado;

    /**
     * A Double, so widths may be fractional. The mapping does not fix their unit.
     */
    @Column(name = "Ancho")
    private Double ancho;

    /**
     * Free text, and the mapping does not restrict which type names are allowed.
     */
    @Column(name = "TipoDato")
    private String tipoDato;

}
