/*
 * Maps a VAMPP.TratamientoReproductivo row to a JPA entity with Lombok accessors; equality and
 * hash code compare only id.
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
 * Entity for the VAMPP.TratamientoReproductivo table.
 */
@Entity
@Table(name = "TratamientoReproductivo", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class TratamientoReproductivo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The identity column assigns this key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idProcedimientoMedico")
    private Integer idProcedimientoMedico;

    @Column(name = "idProducto")
    private Integer idProducto;

    @Column(name = "idReproductivo")
    private Integer idReproductivo;

    /**
     * Plain text column that sits beside idProducto; the entity places no rule between the two.
     */
    @Column(name = "ProductoNoIdentificado")
    private String productoNoIdentificado;

    @Column(name = "Tipo")
    private Integer tipo;
}
