/*
 * Plain data record pairing an animal with vaccine application dates, lote and an aplicar flag;
 * Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class AplicacionVacunasAnimalesModelo {
  /**
   * Primitive int, unlike the wrapper fields, so it defaults to 0 and is never null.
   */
  public int id;
  public Integer idAnimal;
  public String codigo;
  public String nombre;
  public String animal;
  public Date nacimiento;
  public Integer edad;
  public Integer lac;
  public Date parto;
  public Date primeraAplicacion;
  public Date anterior;
  public Date Posterior;
  public Date inicia;
  public Date termina;
  public Date vence;
  public Integer lote;
  public Boolean aplicar;
}
