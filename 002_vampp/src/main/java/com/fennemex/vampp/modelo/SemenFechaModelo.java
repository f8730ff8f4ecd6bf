/*
 * Per-animal straw count record; its fields are public, yet @Data still generates accessors.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class SemenFechaModelo {
    public Integer idAnimal;
    public String codigo, nombre;
    public Integer pajillas;
    
}
