/*
 * Maps one row of VAMPP.Producto as a JPA entity, with Lombok generating the accessors and an
 * equals/hashCode limited to the ID.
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

@Entity
@Table(name = "Producto", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Producto implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    
    /**
     * Holds the key as a plain integer; no mapped association loads the referenced row.
     */
    @Column(name = "idFinca")
    private Integer idFinca;
    
    @Column(name = "Aplicacion")
    private String aplicacion;
    
    @Column(name = "Dosis")
    private Integer dosis;
    
    /**
     * Each flag is a Boolean wrapper, so an unset column reads as null, and Lombok names its
     * getter getDesparasitante rather than isDesparasitante.
     */
    @Column(name = "Desparasitante")
    private Boolean desparasitante;
    
    @Column(name = "Medicamento")
    private Boolean medicamento;
    
    @Column(name = "Secado")
    private Boolean secado;
    
    @Column(name = "Vacuna")
    private Boolean vacuna;
    
    @Column(name = "Nombre")
    private String nombre;
    
    @Column(name = "DiasRetiroCarne")
    private Integer diasRetiroCarne;
    
    @Column(name = "DiasRetiroLeche")
    private Integer diasRetiroLeche;

}
