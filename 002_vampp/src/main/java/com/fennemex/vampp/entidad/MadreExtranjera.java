/*
 * Maps one row of the VAMPP.MadreExtranjera table to a JPA entity whose getters, setters,
 * toString, equals and hashCode Lombok generates at compile time. Equality and hashing use only
 * the database ID, so two loaded copies of the same row compare equal whatever their other fields
 * hold. Parent links are stored as raw integer keys rather than mapped associations.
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
@Table(name = "MadreExtranjera", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class MadreExtranjera implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key on insert, so it stays null on a new instance until the row is
     * persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    
    @Column(name = "Codigo")
    private String codigo;
    
    @Column(name = "RegistroMadre")
    private String registroMadre;
    
    @Column(name = "Nacimiento")
    @Temporal(TemporalType.DATE)
    private Date nacimiento;
    
    @Column(name = "Nombre")
    private String nombre;
    
    @Column(name = "NombreCorto")
    private String nombreCorto;
    
    @Column(name = "RegistroPadre")
    private String registroPadre;
    
    @Column(name = "Pais")
    private String pais;
    
    @Column(name = "PaisMadre")
    private String paisMadre;
    
    @Column(name = "PaisPadre")
    private String paisPadre;
    
    @Column(name = "Raza")
    private String raza;
    
    @Column(name = "Registro")
    private String registro;
    
    /**
     * Plain key column with no JPA relationship; loading this entity never loads the row it points
     * to, which must be fetched separately.
     */
    @Column(name = "idPadre")
    private Integer idPadre;
    
    @Column(name = "idMadre")
    private Integer idMadre;

}
