/*
 * Maps a VAMPP.MetaFinca row to a Lombok bean compared by id, holding limite, valor, valorFinal
 * and color for the farm in idFinca and the Meta row named by idMeta.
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
 * Entity for the VAMPP.MetaFinca table.
 */
@Entity
@Table(name = "MetaFinca", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class MetaFinca implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "Limite")
    private Double limite;

    @Column(name = "Valor")
    private Double valor;

    @Column(name = "ValorFinal")
    private Double valorFinal;

    /**
     * Plain Integer that matches Meta.id; the Meta row is loaded with a separate lookup.
     */
    @Column(name = "idMeta")
    private Integer idMeta;

    /**
     * Stored as text; nothing here checks its format.
     */
    @Column(name = "Color")
    private String color;
}
