/*
 * Maps a VAMPP.MensajeUsuario row, which links a message id to a user id, to a Lombok bean
 * compared by id alone.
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
 * Entity for the VAMPP.MensajeUsuario table.
 */
@Entity
@Table(name = "MensajeUsuario", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class MensajeUsuario implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Plain Integer that matches Mensaje.id; no association loads the message.
     */
    @Column(name = "idMensaje")
    private Integer idMensaje;

    @Column(name = "idUsuario")
    private Integer idUsuario;

    /**
     * Holds date and time of day without a zone, and is null when the column is empty.
     */
    @Column(name = "FechaMostrado")
    private LocalDateTime fechaMostrado;
}
