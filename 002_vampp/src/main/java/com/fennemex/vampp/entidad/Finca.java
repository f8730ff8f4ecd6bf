/*
 * Central farm row, holding a code, a name and a number, plus ids for grouping, area, species,
 * location and owner. Configuracion, Establecimiento, Error, FechaVenta and other entities here
 * hold its ID in an idFinca field. Lombok builds the accessors, and equality uses the id alone.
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
 * Entity for the VAMPP.Finca table.
 */
@Entity
@Table(name = "Finca", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Finca implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Codigo")
    private String codigo;

    @Column(name = "Comentario")
    private String comentario;

    /**
     * Date only, so two updates on the same day cannot be ordered by this value.
     */
    @Column(name = "FechaActualizacion")
    @Temporal(TemporalType.DATE)
    private Date fechaActualizacion;

    @Column(name = "idAgrupacion")
    private Integer idAgrupacion;

    @Column(name = "idArea")
    private Integer idArea;

    /**
     * Points at an Especie row, and EspecieParametros rows are keyed by that same species id.
     */
    @Column(name = "idEspecie")
    private Integer idEspecie;

    @Column(name = "idLocalizacion")
    private Integer idLocalizacion;

    @Column(name = "idPropietario")
    private Integer idPropietario;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Numero")
    private Integer numero;

    /**
     * An Integer rather than a Boolean flag, and the mapping gives no meaning to its values.
     */
    @Column(name = "Pastoreo")
    private Integer pastoreo;

    /**
     * Kept as text, so leading zeros and symbols are preserved.
     */
    @Column(name = "Telefono")
    private String telefono;

    @Column(name = "Tipo")
    private String tipo;
}
