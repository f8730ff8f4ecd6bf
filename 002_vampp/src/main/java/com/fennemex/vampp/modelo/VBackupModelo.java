/*
 * Mutable record of two dates, one string and eight integers, with no behavior of its own.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Lombok adds accessors, equals, hashCode and toString over every field.
 */
@Data
public class VBackupModelo {
    public Integer id;
    public Date actualizada;
    public String archivo;
    public Date fecha;
    public Integer finca;
    public Integer machos;
    public Integer tamano;
    public Integer toros;
    public Integer usuario;
    public Integer vacas;

}
