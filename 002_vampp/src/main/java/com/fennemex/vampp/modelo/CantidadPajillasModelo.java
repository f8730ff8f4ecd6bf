package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * Straws of semen of a bull still in inventory at a date (resultado).
 */
@Data
public class CantidadPajillasModelo {
    /**
     * The field is public and also has Lombok accessors; both reach the same value.
     */
    public Integer id;
    public Double resultado;
}
