/*
 * Maps a VAMPP.ProductoPrincipioActivo row, which links idProducto and idPrincipioActivo by plain
 * numbers with a concentracion and unidad, to a Lombok bean compared by id.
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
 * Entity for the VAMPP.ProductoPrincipioActivo table.
 */
@Entity
@Table(name = "ProductoPrincipioActivo", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class ProductoPrincipioActivo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Concentracion")
    private Double concentracion;

    /**
     * Bare Integer key; no JPA association loads or checks the referenced row.
     */
    @Column(name = "idPrincipioActivo")
    private Integer idPrincipioActivo;

    @Column(name = "idProducto")
    private Integer idProducto;

    /**
     * Held as an Integer, not as text.
     */
    @Column(name = "Unidad")
    private Integer unidad;
}
