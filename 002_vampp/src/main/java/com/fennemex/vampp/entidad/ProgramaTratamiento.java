/*
 * JPA entity for one row of the VAMPP.ProgramaTratamiento table, linking a finca, treatment type,
 * product and animal type by integer ids, with start, end and expiry each stored as an event
 * string plus an integer lapse. Lombok generates the accessors.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Table(name = "ProgramaTratamiento", schema = "VAMPP")
@Data
@EqualsAndHashCode(of = "id")
public class ProgramaTratamiento implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The database identity column assigns the id on insert, so it stays null until the entity is
   * persisted.
   */
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID")
  @Id
  private Integer id;

  @Column(name = "idFinca")
  private Integer idFinca;

  @Column(name = "idTratamientoTipo")
  private Integer idTratamientoTipo;

  @Column(name = "idProducto")
  private Integer idProducto;

  @Column(name = "AplicacionPeriodica")
  private Boolean aplicacionPeriodica;

  @Column(name = "MedidaTiempo")
  private String medidaTiempo;

  @Column(name = "EventoInicia")
  private String eventoInicia;

  /**
   * Each lapse is paired with the event string above it; all fields are wrapper types, so a column
   * may map to null.
   */
  @Column(name = "LapsoInicia")
  private Integer lapsoInicia;

  @Column(name = "EventoTermina")
  private String eventoTermina;

  @Column(name = "LapsoTermina")
  private Integer lapsoTermina;

  @Column(name = "EventoVence")
  private String eventoVence;

  @Column(name = "LapsoVence")
  private Integer lapsoVence;

  @Column(name = "idTipoAnimal")
  private Integer idTipoAnimal;
}
