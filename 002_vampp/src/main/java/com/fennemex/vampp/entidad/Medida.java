/*
 * Maps one row of VAMPP.Medida as a JPA entity; Lombok generates the getters, setters and
 * toString, and limits equals and hashCode to the ID.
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
@Table(name = "Medida", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Medida implements Serializable {
    /**
     * Fixed serialization version, so serialized instances stay readable after recompiling as long
     * as this value is left unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identity generation leaves id null until insert, so two unsaved instances both carry a null
     * id and compare equal under the id-only equality.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    
    @Column(name = "idAnimal")
    private Integer idAnimal;
    
    /**
     * The measurement columns use Integer wrappers, so a missing value reads as null rather than
     * zero, and unboxing an unset one into an int throws NullPointerException.
     */
    @Column(name = "AlturaAnterior")
    private Integer alturaAnterior;
    
    @Column(name = "AlturaPosterior")
    private Integer alturaPosterior;
    
    @Column(name = "AnchoIleo")
    private Integer anchoIleo;
    
    @Column(name = "AnchoIsquio")
    private Integer anchoIsquio;
    
    @Column(name = "Conformacion")
    private Integer conformacion;
    
    @Column(name = "DistanciaIleoIsquio")
    private Integer distanciaIleoIsquio;
    
    @Column(name = "LargoCuerpo")
    private Integer largoCuerpo;
    
    @Column(name = "Musculosidad")
    private Integer musculosidad;
    
    @Column(name = "PerimetroToraxico")
    private Integer perimetroToraxico;
    
    @Column(name = "Precocidad")
    private Integer precocidad;
    
    @Column(name = "ProfundidadToraxica")
    private Integer profundidadToraxica;
    
    @Column(name = "CircunferenciaEscrotal")
    private Double circunferenciaEscrotal;
    
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;
    
    @Column(name = "idFechaMedida")
    private Integer idFechaMedida;

}
