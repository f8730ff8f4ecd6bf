/*
 * Maps a VAMPP.Mensaje row to a Lombok bean compared by id; MensajeUsuario points back at it
 * through idMensaje, a plain Integer.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Entity for the VAMPP.Mensaje table.
 */
@Entity
@Table(name = "Mensaje", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Mensaje implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Activo")
    private Boolean activo;

    @Column(name = "FechaHasta")
    private LocalDateTime fechaHasta;

    @Column(name = "FechaPublicacion")
    private LocalDateTime fechaPublicacion;

    @Column(name = "Mensaje")
    private String mensaje;

    @Column(name = "Tipo")
    private String tipo;

    @Column(name = "Titulo")
    private String titulo;

    /**
     * Version bounds are plain strings; nothing here parses or orders them.
     */
    @Column(name = "VersionDesde")
    private String versionDesde;

    @Column(name = "VersionHasta")
    private String versionHasta;
}
