/*
 * Carries a user id and account naming the session to kill.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class SesionKillRequest {
  private Integer idUsuario;
  private String cuenta;
}
