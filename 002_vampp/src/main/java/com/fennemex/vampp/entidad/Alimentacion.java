/*
 * JPA entity for one VAMPP.Alimentacion row that links a feeding group and a food by integer ids.
 * Lombok generates the accessors, and equals and hashCode depend on id alone. The id stays null
 * until the database assigns it on insert.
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
 * Entity for the VAMPP.Alimentacion table: the ration of one food given to one feeding group.
 */
@Entity
@Table(name = "Alimentacion", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Alimentacion implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Both links are raw integers with no mapped relation, so reading this entity never loads the
     * group or the food.
     */
    @Column(name = "idGrupoAlimentacion")
    private Integer idGrupoAlimentacion;

    @Column(name = "idAlimento")
    private Integer idAlimento;

    @Column(name = "TipoRacion")
    private String tipoRacion;

    @Column(name = "Racion")
    private Double racion;

    @Column(name = "MaximoDiario")
    private Double maximoDiario;

    @Column(name = "Dividir")
    private Integer dividir;

    @Column(name = "Fijo")
    private Double fijo;

    /**
     * These are Boolean wrappers, so a null column stays null instead of becoming false.
     */
    @Column(name = "Ocultar")
    private Boolean ocultar;

    @Column(name = "Gramos")
    private Boolean gramos;

    @Column(name = "Redondeo")
    private String redondeo;

}
