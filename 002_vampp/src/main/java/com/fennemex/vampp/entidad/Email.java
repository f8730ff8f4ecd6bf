/*
 * Holds one user's outgoing mail account: an address, an SMTP host and port, a TLS/SSL flag and
 * two contact addresses. All of these are read and written through Lombok accessors, and equality
 * uses the id only.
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
 * Entity for the VAMPP.Email table: the mail settings of a user.
 */
@Entity
@Table(name = "Email", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Email implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idUsuario")
    private Integer idUsuario;

    @Column(name = "Email")
    private String email;

    @Column(name = "Clave")
    private String clave;

    @Column(name = "ServidorSMTP")
    private String servidorSMTP;

    /**
     * An Integer wrapper, so an empty column reads back as null rather than a default port number.
     */
    @Column(name = "Puerto")
    private Integer puerto;

    /**
     * A single flag covers both TLS and SSL, and it is null when the column is empty.
     */
    @Column(name = "ProtocoloTLSSSL")
    private Boolean protocoloTLSSSL;

    @Column(name = "Contacto1")
    private String contacto1;

    @Column(name = "Contacto2")
    private String contacto2;

}
