/*
 * Holds one animal's current service record as plain data, with Lombok generating getters,
 * setters, equals, hashCode and toString; the boxed fields may be null.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

/**
 * Datos del servicio actual del animal.
 */
@Data
public class ServicioActualModelo {
  private Integer idAnimal;
  private String codigo;
  private Date fecha;
  private Date ultimoCelo;
  private Date celoEsperado;
  private Integer lactancia;
  private String toro;
  private String toroNombre;
  private String inseminador;
  private String resultado;
  private Integer servicios;
  private Integer celos;
  private Integer diasDesdeServicio;
  private Integer intServAnt;
  private Integer gestacion;
  /**
   * A Double, unlike the other counts, so it can hold a fractional value.
   */
  private Double edadPrimerServicio;
  private String comentario;
}
