/*
 * Maps a VAMPP.ParametrosFinca row to a Lombok bean compared by id. Each row pairs a nombre and
 * tipo with valor and valorEsperado for the farm named by idFinca.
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
 * Entity for the VAMPP.ParametrosFinca table.
 */
@Entity
@Table(name = "ParametrosFinca", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class ParametrosFinca implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Bandera")
    private Integer bandera;

    /**
     * Date-only mapping; the time of day is dropped on save.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    @Column(name = "idFinca")
    private Integer idFinca;

    /**
     * Boolean wrapper, so null is possible and needs a check before unboxing.
     */
    @Column(name = "Mostrar")
    private Boolean mostrar;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Tipo")
    private String tipo;

    /**
     * The Double fields read as null for empty columns.
     */
    @Column(name = "Valor")
    private Double valor;

    @Column(name = "ValorEsperado")
    private Double valorEsperado;
}
