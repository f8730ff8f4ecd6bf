/*
 * Records a sale event of a farm: a day, a head count, a guide text, a trader id, total weight,
 * price per kilo, total price, sex, and a flag for per-animal registration. Lombok supplies the
 * accessors and id-only equality.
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
 * Entity for the VAMPP.FechaVenta table.
 */
@Entity
@Table(name = "FechaVenta", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class FechaVenta implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Animales")
    private Integer animales;

    @Column(name = "Comentario")
    private String comentario;

    /**
     * Date only, so the time of the sale is dropped on save.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    @Column(name = "Guia")
    private String guia;

    @Column(name = "idComercio")
    private Integer idComercio;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "PesoTotal")
    private Double pesoTotal;

    @Column(name = "PrecioKilo")
    private Double precioKilo;

    /**
     * Stored, not computed. For pesoTotal 1200 and precioKilo 2.5, the expected 3000 appears only
     * if the writer sets it.
     */
    @Column(name = "PrecioTotal")
    private Double precioTotal;

    /**
     * A Boolean wrapper, so null is possible besides true and false.
     */
    @Column(name = "RegistroIndividual")
    private Boolean registroIndividual;

    @Column(name = "Sexo")
    private String sexo;
}
