/*
 * Maps one VAMPP.Animal row field by field. Lombok generates the accessors, toString, and an
 * equals and hashCode that use only id. Because id comes from an identity column, it is null
 * before insert, so two unsaved animals compare equal. The hash code also changes once the id is
 * set, so an animal added to a hash set before saving is not found there afterwards.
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
 * Entity for the VAMPP.Animal table. Related rows (farm, parents, purchase, registry, exit and
 * weaning) are referenced by raw integer ids, not by mapped relations.
 */
@Entity
@Table(name = "Animal", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Animal implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Codigo")
    private String codigo;

    @Column(name = "Cedula")
    private String cedula;

    @Column(name = "Eic")
    private String eic;

    @Column(name = "Lote")
    private Integer lote;

    @Column(name = "PatronColor")
    private String patronColor;

    @Column(name = "Ia")
    private Integer ia;

    @Column(name = "Nombre")
    private String nombre;

    @Column(name = "Tatuaje")
    private String tatuaje;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "Raza")
    private String raza;

    @Column(name = "RazaGrande")
    private Integer razaGrande;

    @Column(name = "RazaPDC")
    private String razaPDC;

    /**
     * Only the calendar date is stored; any time of day on the Date is dropped on write.
     */
    @Column(name = "Nacimiento")
    @Temporal(TemporalType.DATE)
    private Date nacimiento;

    @Column(name = "ValorNacimiento")
    private Integer valorNacimiento;

    @Column(name = "idTipoAnimal")
    private Integer idTipoAnimal;

    /**
     * Each of these six ids is read exactly as stored. Callers must look up the related rows
     * themselves.
     */
    @Column(name = "idPadre")
    private Integer idPadre;

    @Column(name = "idMadre")
    private Integer idMadre;

    @Column(name = "idCompra")
    private Integer idCompra;

    @Column(name = "idRegistro")
    private Integer idRegistro;

    @Column(name = "idSalida")
    private Integer idSalida;

    @Column(name = "idDestete")
    private Integer idDestete;

    @Column(name = "ArchivoFoto")
    private String archivoFoto;

}
