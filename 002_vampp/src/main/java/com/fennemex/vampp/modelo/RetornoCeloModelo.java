/*
 * Carries eleven values as one record: four Integer, four String and three java.util.Date fields.
 * The fields are public, so code may read and assign them directly as well as through the getters
 * and setters; equals, hashCode and toString all read through the getters, which return the fields
 * as stored, so either route gives the same results. equals and hashCode compare the Integers
 * first, then the Strings and Dates in a fixed order, and Lombok's @Data leaves these hand-written
 * methods in place, so a new field must be added to all three by hand.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

@Data
public class RetornoCeloModelo {
  /**
   * Being public, these fields can be assigned without going through the setters; nothing here
   * checks or copies what is stored.
   */
  public Integer idVaca;
  public Integer idAnimal;
  public String codigo;
  public String nombre;
  public Integer numeroPartos;
  public Date fechaServicio;
  public Integer numeroServicio;
  public String toro;
  public Date tresSemanas;
  public Date seisSemanas;
  public String estadoFertilidad;

  public Integer getIdVaca() {
    return idVaca;
  }

  public Integer getIdAnimal() {
    return idAnimal;
  }

  public String getCodigo() {
    return codigo;
  }

  public String getNombre() {
    return nombre;
  }

  public Integer getNumeroPartos() {
    return numeroPartos;
  }

  /**
   * Returns the stored Date itself, not a copy, so a caller who changes it through setTime changes
   * this record's equals and hashCode results too.
   */
  public Date getFechaServicio() {
    return fechaServicio;
  }

  public Integer getNumeroServicio() {
    return numeroServicio;
  }

  public String getToro() {
    return toro;
  }

  public Date getTresSemanas() {
    return tresSemanas;
  }

  public Date getSeisSemanas() {
    return seisSemanas;
  }

  public String getEstadoFertilidad() {
    return estadoFertilidad;
  }

  public void setIdVaca(Integer idVaca) {
    this.idVaca = idVaca;
  }

  public void setIdAnimal(Integer idAnimal) {
    this.idAnimal = idAnimal;
  }

  public void setCodigo(String codigo) {
    this.codigo = codigo;
  }

  public void setNombre(String nombre) {
    this.nombre = nombre;
  }

  public void setNumeroPartos(Integer numeroPartos) {
    this.numeroPartos = numeroPartos;
  }

  /**
   * Stores the caller's Date reference as given; later changes the caller makes to that Date show
   * up here.
   */
  public void setFechaServicio(Date fechaServicio) {
    this.fechaServicio = fechaServicio;
  }

  public void setNumeroServicio(Integer numeroServicio) {
    this.numeroServicio = numeroServicio;
  }

  public void setToro(String toro) {
    this.toro = toro;
  }

  public void setTresSemanas(Date tresSemanas) {
    this.tresSemanas = tresSemanas;
  }

  public void setSeisSemanas(Date seisSemanas) {
    this.seisSemanas = seisSemanas;
  }

  public void setEstadoFertilidad(String estadoFertilidad) {
    this.estadoFertilidad = estadoFertilidad;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RetornoCeloModelo)) return false;
    final RetornoCeloModelo other = (RetornoCeloModelo) o;
    // canEqual is called on the other object so a subclass overriding it can decline equality,
    // keeping equals symmetric; a null argument has already failed instanceof.
    if (!other.canEqual((Object) this)) return false;
    final Object this$idVaca = this.getIdVaca();
    final Object other$idVaca = other.getIdVaca();
    // Integer fields match by value through equals, and two nulls count as equal.
    if (this$idVaca == null ? other$idVaca != null : !this$idVaca.equals(other$idVaca))
      return false;
    final Object this$idAnimal = this.getIdAnimal();
    final Object other$idAnimal = other.getIdAnimal();
    if (this$idAnimal == null ? other$idAnimal != null : !this$idAnimal.equals(other$idAnimal))
      return false;
    final Object this$numeroPartos = this.getNumeroPartos();
    final Object other$numeroPartos = other.getNumeroPartos();
    if (this$numeroPartos == null ? other$numeroPartos != null : !this$numeroPartos.equals(other$numeroPartos))
      return false;
    final Object this$numeroServicio = this.getNumeroServicio();
    final Object other$numeroServicio = other.getNumeroServicio();
    if (this$numeroServicio == null ? other$numeroServicio != null : !this$numeroServicio.equals(other$numeroServicio))
      return false;
    final Object this$codigo = this.getCodigo();
    final Object other$codigo = other.getCodigo();
    if (this$codigo == null ? other$codigo != null : !this$codigo.equals(other$codigo))
      return false;
    final Object this$nombre = this.getNombre();
    final Object other$nombre = other.getNombre();
    if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre))
      return false;
    final Object this$fechaServicio = this.getFechaServicio();
    final Object other$fechaServicio = other.getFechaServicio();
    // Date.equals compares the millisecond values from getTime, so two Date objects for the same
    // instant are equal even if built separately.
    if (this$fechaServicio == null ? other$fechaServicio != null : !this$fechaServicio.equals(other$fechaServicio))
      return false;
    final Object this$toro = this.getToro();
    final Object other$toro = other.getToro();
    if (this$toro == null ? other$toro != null : !this$toro.equals(other$toro)) return false;
    final Object this$tresSemanas = this.getTresSemanas();
    final Object other$tresSemanas = other.getTresSemanas();
    if (this$tresSemanas == null ? other$tresSemanas != null : !this$tresSemanas.equals(other$tresSemanas))
      return false;
    final Object this$seisSemanas = this.getSeisSemanas();
    final Object other$seisSemanas = other.getSeisSemanas();
    if (this$seisSemanas == null ? other$seisSemanas != null : !this$seisSemanas.equals(other$seisSemanas))
      return false;
    final Object this$estadoFertilidad = this.getEstadoFertilidad();
    final Object other$estadoFertilidad = other.getEstadoFertilidad();
    // estadoFertilidad is compared as an exact, case-sensitive String.
    if (this$estadoFertilidad == null ? other$estadoFertilidad != null : !this$estadoFertilidad.equals(other$estadoFertilidad))
      return false;
    return true;
  }

  protected boolean canEqual(Object other) {
    return other instanceof RetornoCeloModelo;
  }

  @Override
  public int hashCode() {
    // Folds fields in the same order as equals, result*59 plus each hash with 43 for null;
    // idVaca=7 and idAnimal null give 1*59+7=66, then 66*59+43=3937, and int overflow in later
    // steps wraps silently.
    final int PRIME = 59;
    int result = 1;
    final Object $idVaca = this.getIdVaca();
    result = result * PRIME + ($idVaca == null ? 43 : $idVaca.hashCode());
    final Object $idAnimal = this.getIdAnimal();
    result = result * PRIME + ($idAnimal == null ? 43 : $idAnimal.hashCode());
    final Object $numeroPartos = this.getNumeroPartos();
    result = result * PRIME + ($numeroPartos == null ? 43 : $numeroPartos.hashCode());
    final Object $numeroServicio = this.getNumeroServicio();
    result = result * PRIME + ($numeroServicio == null ? 43 : $numeroServicio.hashCode());
    final Object $codigo = this.getCodigo();
    result = result * PRIME + ($codigo == null ? 43 : $codigo.hashCode());
    final Object $nombre = this.getNombre();
    result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
    final Object $fechaServicio = this.getFechaServicio();
    // Date.hashCode is derived from the same millisecond value that equals uses, so equal dates
    // hash alike.
    result = result * PRIME + ($fechaServicio == null ? 43 : $fechaServicio.hashCode());
    final Object $toro = this.getToro();
    result = result * PRIME + ($toro == null ? 43 : $toro.hashCode());
    final Object $tresSemanas = this.getTresSemanas();
    result = result * PRIME + ($tresSemanas == null ? 43 : $tresSemanas.hashCode());
    final Object $seisSemanas = this.getSeisSemanas();
    result = result * PRIME + ($seisSemanas == null ? 43 : $seisSemanas.hashCode());
    final Object $estadoFertilidad = this.getEstadoFertilidad();
    result = result * PRIME + ($estadoFertilidad == null ? 43 : $estadoFertilidad.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Dates are printed through Date.toString, which formats in the JVM's default time zone, so
    // the same record can print differently on differently configured machines; null fields print
    // as null.
    return "RetornoCeloModelo(idVaca=" + this.getIdVaca() + ", idAnimal=" + this.getIdAnimal() + ", codigo=" + this.getCodigo() + ", nombre=" + this.getNombre() + ", numeroPartos=" + this.getNumeroPartos() + ", fechaServicio=" + this.getFechaServicio() + ", numeroServicio=" + this.getNumeroServicio() + ", toro=" + this.getToro() + ", tresSemanas=" + this.getTresSemanas() + ", seisSemanas=" + this.getSeisSemanas() + ", estadoFertilidad=" + this.getEstadoFertilidad() + ")";
  }
}
