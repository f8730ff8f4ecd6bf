/*
 * Maps a VAMPP.ProcedimientoMedico row, five text columns plus its key, to a Lombok bean whose
 * equals and hashCode use id only.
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
 * Entity for the VAMPP.ProcedimientoMedico table.
 */
@Entity
@Table(name = "ProcedimientoMedico", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class ProcedimientoMedico implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the database identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * All text fields here are free strings; nothing in this class checks their values against
     * each other.
     */
    @Column(name = "Descripcion")
    private String descripcion;

    @Column(name = "Tipo")
    private String tipo;

    @Column(name = "TipoCausa")
    private String tipoCausa;

    @Column(name = "CodigoCausa")
    private String codigoCausa;

    @Column(name = "CodigoDiagnostico")
    private String codigoDiagnostico;
}
