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
 * Entity for the VAMPP.Configuracion table: one configuration value of a farm, identified by its
 * code. Values and limits are kept as text.
 */
@Entity
@Table(name = "Configuracion", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class Configuracion implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Database-assigned id. Equality rests on it alone.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "idFinca")
    private Integer idFinca;

    @Column(name = "Codigo")
    private String codigo;

    @Column(name = "Nombre")
    private String nombre;

    /**
     * Kept as text, unlike the Integer fields of EspecieParametros. Copying a value between the
     * two needs a conversion each way, and text that is not a number has no Integer form.
     */
    @Column(name = "ValorEstandar")
    private String valorEstandar;

    @Column(name = "Minimo")
    private String minimo;

    @Column(name = "Maximo")
    private String maximo;

    @Column(name = "Plausible")
    private String plausible;

}
