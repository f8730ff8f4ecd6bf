/*
 * Holds per-species defaults. Each row ties a species id to one parameter, named by type and code,
 * with a standard value, a minimum, a maximum and a plausible value.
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
 * Entity for the VAMPP.EspecieParametros table: the standard value and limits of one parameter
 * for one species.
 */
@Entity
@Table(name = "EspecieParametros", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class EspecieParametros implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idEspecie")
    private Integer idEspecie;

    @Column(name = "Tipo")
    private String tipo;

    @Column(name = "Codigo")
    private String codigo;

    @Column(name = "Nombre")
    private String nombre;

    /**
     * All four numbers are Integer here, while Configuracion keeps fields of the same names as
     * text, so moving values between the two needs a conversion.
     */
    @Column(name = "ValorEstandar")
    private Integer valorEstandar;

    /**
     * The mapping does not check that minimo stays at or below maximo, or that the standard value
     * lies between them.
     */
    @Column(name = "Minimo")
    private Integer minimo;

    @Column(name = "Maximo")
    private Integer maximo;

    @Column(name = "Plausible")
    private Integer plausible;

}
