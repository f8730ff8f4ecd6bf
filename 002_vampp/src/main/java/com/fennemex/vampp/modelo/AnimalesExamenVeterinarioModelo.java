/*
 * Plain record holding one exam type and six string columns; Lombok @Data adds accessors, equals,
 * hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class AnimalesExamenVeterinarioModelo {
    public String tipoExamen;
    public String columnaVaca;
    public String columnaVaca1;
    public String columnaVaca2;
    public String columnaVaca3;
    public String columnaVaca4;
    public String columnaVaca5;
}
