/*
 * Session validation result; Lombok generates accessors plus empty and all-field constructors.
 */
package com.fennemex.vampp.modelo;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SesionValidacionResponse {
    /**
     * The all-args constructor takes the fields in this declaration order.
     */
    private boolean permitido;
    private String mensaje;
    private String cuenta;
    private String dispositivo;
    private LocalDateTime fechaInicio;
}
