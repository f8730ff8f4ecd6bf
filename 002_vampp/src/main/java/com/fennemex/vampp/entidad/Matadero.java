/*
 * Maps one row of VAMPP.Matadero as a JPA entity, with Lombok generating the accessors and an
 * equals/hashCode based solely on the generated ID.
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
@Table(name = "Matadero", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Matadero implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    
    @Column(name = "idFechaMatadero")
    private Integer idFechaMatadero;
    
    /**
     * Date-only temporal column: any time of day set on the assigned Date is not persisted.
     */
    @Column(name = "Fecha")
    @Temporal(TemporalType.DATE)
    private Date fecha;
    
    /**
     * Stores the animal's key as a plain integer rather than a mapped association, so the related
     * record is not loaded along with this one.
     */
    @Column(name = "idAnimal")
    private Integer idAnimal;
    
    @Column(name = "KilosPie")
    private Double kilosPie;
    
    @Column(name = "KilosCanal")
    private Double kilosCanal;
    
    @Column(name = "PrecioCanal")
    private Double precioCanal;
    
    @Column(name = "ClasificacionCanal")
    private String clasificacionCanal;
    
    @Column(name = "Decomisado")
    private Boolean decomisado;
    
    @Column(name = "Perdido")
    private Boolean perdido;

}
