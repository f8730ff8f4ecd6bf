/*
 * Maps VAMPP.CatalogoProductos rows: a product name and application text, four Boolean type flags,
 * and two integer day counts for meat and milk withdrawal. Lombok generates the accessors and an
 * equals and hashCode that use only id.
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
 * Entity for the VAMPP.CatalogoProductos table: the system catalogue of veterinary products.
 */
@Entity
@Table(name = "CatalogoProductos", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class CatalogoProductos implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Aplicacion")
    private String aplicacion;

    /**
     * The four flags are independent columns, so a product can have several set or none, and each
     * may also be null.
     */
    @Column(name = "EsDesparasitante")
    private Boolean esDesparasitante;

    @Column(name = "EsMedicamento")
    private Boolean esMedicamento;

    @Column(name = "EsSecado")
    private Boolean esSecado;

    @Column(name = "EsVacuna")
    private Boolean esVacuna;

    @Column(name = "DiasRetiroCarne")
    private Integer diasRetiroCarne;

    @Column(name = "DiasRetiroLeche")
    private Integer diasRetiroLeche;

}
