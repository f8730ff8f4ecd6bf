/*
 * Captures an application fault as one row: farm, moment, service, version, line, method, cause
 * text and account. The class name matches java.lang.Error, so within this package the simple name
 * Error means this entity, and elsewhere the import decides which one is used.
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
 * Entity for the VAMPP.Error table: an application error saved for analysis.
 */
@Entity
@Table(name = "Error", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Error implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idFinca")
    private Integer idFinca;

    /**
     * TIMESTAMP, unlike the DATE fields in the other entities, so the time of day is kept.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;

    @Column(name = "Servicio")
    private String servicio;

    @Column(name = "Version")
    private String version;

    /**
     * An Integer, so it is null when no line number was stored.
     */
    @Column(name = "Linea")
    private Integer linea;

    @Column(name = "Metodo")
    private String metodo;

    /**
     * Declared 8000 characters long, far above the default 255 used by the other text columns.
     */
    @Column(name = "Causa", length = 8000)
    private String causa;

    @Column(name = "Cuenta")
    private String cuenta;

}
