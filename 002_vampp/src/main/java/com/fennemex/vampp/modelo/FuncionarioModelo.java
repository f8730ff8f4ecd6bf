/*
 * Lombok data holder with accessors, toString and equality across all six fields.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class FuncionarioModelo {
    private Integer id;
    private String codigo;
    private String identificacion;
    private String nombre;
    private String direccion;
    private Integer idAsociacionRaza;
}
