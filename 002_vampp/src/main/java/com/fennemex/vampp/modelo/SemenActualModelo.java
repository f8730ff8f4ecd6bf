/*
 * Per-animal semen record with straw count, thirty-day use and straw price; Lombok @Data adds
 * accessors.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class SemenActualModelo {
    public Integer idAnimal;
    public String codigo, nombre;
    public Integer pajillas, uso30Dias;
    public Double precioPajilla;
    
}
