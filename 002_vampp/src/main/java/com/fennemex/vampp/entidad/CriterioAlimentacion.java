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
 * Entity for the VAMPP.CriterioAlimentacion table: a condition an animal must meet to belong to a
 * feeding group, with an optional second bound (operador1, valor1).
 */
@Entity
@Table(name = "CriterioAlimentacion", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class CriterioAlimentacion implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Database-assigned. Equality and hash use only the id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idGrupoAlimentacion")
    private Integer idGrupoAlimentacion;

    @Column(name = "Tipo")
    private String tipo;

    /**
     * Operator stored as text. Whatever evaluates criteria must recognise every value saved here.
     */
    @Column(name = "Operador")
    private String operador;

    @Column(name = "Valor")
    private Double valor;

    /**
     * With valor1 this is the optional second bound. Both are wrappers and may be null, so check
     * them before use.
     */
    @Column(name = "Operador1")
    private String operador1;

    @Column(name = "Valor1")
    private Double valor1;

    @Column(name = "Raza")
    private String raza;

}
