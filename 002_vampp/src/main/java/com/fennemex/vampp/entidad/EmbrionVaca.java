/*
 * Records one embryo collection: the cow, the day, the staff member id, the lactation number, and
 * counts of good and bad embryos.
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
 * Entity for the VAMPP.EmbrionVaca table: an embryo collection from a cow.
 */
@Entity
@Table(name = "EmbrionVaca", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class EmbrionVaca implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idAnimal")
    private Integer idAnimal;

    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;

    @Column(name = "idFuncionario")
    private Integer idFuncionario;

    /**
     * An Integer number of the lactation, stored as given, with no check against the animal's
     * calvings.
     */
    @Column(name = "Lactancia")
    private Integer lactancia;

    /**
     * Good and bad counts are stored apart. A total, such as 5 good plus 2 bad giving 7, is not
     * kept and must be added up by the reader.
     */
    @Column(name = "Buenos")
    private Integer buenos;

    @Column(name = "Malos")
    private Integer malos;

}
