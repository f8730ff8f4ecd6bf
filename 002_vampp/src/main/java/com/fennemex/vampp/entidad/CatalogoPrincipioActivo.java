/*
 * JPA entity for VAMPP.CatalogoPrincipioActivo with a name, an agente flag and a tipoAgente
 * string. Lombok generates the accessors, and equals and hashCode compare only the generated id.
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
 * Entity for the VAMPP.CatalogoPrincipioActivo table: the system catalogue of active ingredients.
 */
@Entity
@Table(name = "CatalogoPrincipioActivo", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class CatalogoPrincipioActivo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "Nombre")
    private String nombre;

    /**
     * This is a Boolean wrapper, so a null column stays null. Test it with Boolean.TRUE.equals
     * rather than by unboxing.
     */
    @Column(name = "Agente")
    private Boolean agente;

    @Column(name = "TipoAgente")
    private String tipoAgente;

}
