/*
 * Reports a session-close result; Lombok adds accessors and no-argument and all-field
 * constructors.
 */
package com.fennemex.vampp.modelo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SesionCierreResponse {
  /**
   * Primitive, so it is false after the no-argument constructor.
   */
  private boolean cerrado;
  private String cuenta;
  private String mensaje;
}
