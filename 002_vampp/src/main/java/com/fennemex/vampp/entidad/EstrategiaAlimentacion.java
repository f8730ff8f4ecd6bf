/*
 * One feeding strategy per row, made of a farm id, a name, the animal group it covers as text, and
 * the day it starts.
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
 * Entity for the VAMPP.EstrategiaAlimentacion table: the feeding strategy of a farm.
 */
@Entity
@Table(name = "EstrategiaAlimentacion", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class EstrategiaAlimentacion implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "Nombre")
    private String nombre;

    /**
     * Free text. The mapping does not limit which group names are allowed.
     */
    @Column(name = "GrupoAnimal")
    private String grupoAnimal;

    /**
     * Only a start day is mapped. No end date exists in this row, and the time of day is dropped.
     */
    @Column(name = "FechaInicio")
    @Temporal(TemporalType.DATE)
    private Date fechaInicio;

}
