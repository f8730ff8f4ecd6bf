/*
 * Maps a VAMPP.ToroIA row to a JPA entity; Lombok supplies accessors, and equality and hash code
 * use only id, so unsaved instances with null ids count as equal.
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
 * Entity for the VAMPP.ToroIA table.
 */
@Entity
@Table(name = "ToroIA", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class ToroIA implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Filled by the identity column when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Codigo")
    private String codigo;

    @Column(name = "idMadreExtranjera")
    private Integer idMadreExtranjera;

    @Column(name = "idPadre")
    private Integer idPadre;

    /**
     * Date only; the time component is not persisted.
     */
    @Column(name = "Nacimiento")
    @Temporal(TemporalType.DATE)
    private Date nacimiento;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "NombreLargo")
    private String nombreLargo;

    @Column(name = "Raza")
    private String raza;

    /**
     * Registro, registroMadre and registroPadre are free text, separate from the integer keys
     * idPadre and idMadreExtranjera; nothing in the entity keeps the two kinds in step.
     */
    @Column(name = "Registro")
    private String registro;

    @Column(name = "RegistroMadre")
    private String registroMadre;

    @Column(name = "RegistroPadre")
    private String registroPadre;
}
