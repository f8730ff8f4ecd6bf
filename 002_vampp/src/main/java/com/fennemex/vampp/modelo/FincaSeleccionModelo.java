/*
 * Lombok data holder whose equality covers all four fields, fecha included.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class FincaSeleccionModelo {
    private Integer idFinca;
    private Integer numero;
    private String nombre;
    private Date fecha;
}
