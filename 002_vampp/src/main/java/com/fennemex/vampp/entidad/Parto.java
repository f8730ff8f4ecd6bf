/*
 * Maps one row of VAMPP.Parto as a JPA entity with Lombok-generated accessors; equality and
 * hashing depend only on the database ID.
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

@Entity
@Table(name = "Parto", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Parto implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    
    @Column(name = "Aborto")
    private Boolean aborto;
    
    @Column(name = "Comentario")
    private String comentario;
    
    /**
     * Like the Fecha column, this keeps only the calendar date; the time of day is discarded on
     * persist.
     */
    @Column(name = "Destete")
    @Temporal(TemporalType.DATE)
    private Date destete;
    
    @Column(name = "DuracionLactancia")
    private Integer duracionLactancia;
    
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;
    
    @Column(name = "Gemelar")
    private Boolean gemelar;
    
    @Column(name = "Gestacion")
    private Integer gestacion;
    
    @Column(name = "Historia")
    private String historia;
    
    @Column(name = "Numero")
    private Integer numero;
    
    /**
     * Lombok derives the accessor names getVRel and setVRel from this field name, while the column
     * name comes from the annotation.
     */
    @Column(name = "VRel")
    private Integer vRel;
    
    /**
     * Key of the related animal kept as a plain column; no association is mapped, so queries must
     * join or look it up explicitly.
     */
    @Column(name = "idAnimal")
    private Integer idAnimal;

}
