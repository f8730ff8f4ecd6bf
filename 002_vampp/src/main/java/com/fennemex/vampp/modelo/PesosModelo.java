/*
 * Data holder that mixes animal summary fields with one weighing record, and Lombok @Data builds
 * accessors and value equality over all of them.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class PesosModelo {
    private String codigo;
    private String nombre;
    private Double edadMeses;
    private Integer pesoKg;
    private Integer pesoMeta;
    private Integer gananciaDiaria;
    
    /**
     * Boxed types leave unset fields null, not zero.
     */
    private Integer id;
    private Integer idAnimal;
    private Date fecha;
    private Double kilos;
    
}
