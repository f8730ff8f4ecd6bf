/*
 * Maps one row of the VAMPP.FechaCMT table: a generated key, a date, a numeric-boolean flag and
 * nine other nullable Integer columns. Hibernate reads and writes the fields directly. equals and
 * hashCode depend only on the id, and toString prints every field through its getter.
 */
package com.fennemex.vampp.entidad;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "FechaCMT", schema = "VAMPP")
public class FechaCMT
implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Filled by the database on insert, so it is null on a new object until saved; the equality and
   * hash below change at that point.
   */
  @Id
  @GeneratedValue(strategy=GenerationType.IDENTITY)
  @Column(name="ID")
  private Integer id;
  @Column(name="idFinca")
  private Integer idFinca;
  /**
   * Stored as 1 or 0 in a numeric column through Hibernate's numeric_boolean type; null stays
   * null.
   */
  @Column(name="CalculoCMT")
  @Type(type="numeric_boolean")
  private Boolean calculoCMT;
  @Column(name="CuartosPositivosAP")
  private Integer cuartosPositivosAP;
  @Column(name="dLacProm")
  private Integer dLacProm;
  /**
   * Only the calendar date is persisted, so a time of day set here does not survive a save and
   * reload.
   */
  @Column(name="Fecha")
  @Temporal(TemporalType.DATE)
  private Date fecha;
  @Column(name="NegativasP")
  private Integer negativasP;
  @Column(name="PCPositivos")
  private Integer pCPositivos;
  @Column(name="Primerizas")
  private Integer primerizas;
  @Column(name="Primerizasmuestreadas")
  private Integer primerizasmuestreadas;
  @Column(name="Vacas")
  private Integer vacas;
  @Column(name="Vacasmuestreadas")
  private Integer vacasmuestreadas;
  
  public Integer getId()
  {
    return this.id;
  }
  
  public Integer getIdFinca() {
    return this.idFinca;
  }
  
  public Boolean getCalculoCMT() {
    return this.calculoCMT;
  }
  
  public Integer getCuartosPositivosAP() {
    return this.cuartosPositivosAP;
  }
  
  /**
   * Hibernate maps the field dLacProm, not this getter, so the capitalisation of the accessor name
   * does not affect the column.
   */
  public Integer getDLacProm() {
    return this.dLacProm;
  }
  
  public Date getFecha() {
    return this.fecha;
  }
  
  public Integer getNegativasP() {
    return this.negativasP;
  }
  
  public Integer getPCPositivos() {
    return this.pCPositivos;
  }
  
  public Integer getPrimerizas() {
    return this.primerizas;
  }
  
  public Integer getPrimerizasmuestreadas() {
    return this.primerizasmuestreadas;
  }
  
  public Integer getVacas() {
    return this.vacas;
  }
  
  public Integer getVacasmuestreadas() {
    return this.vacasmuestreadas;
  }
  
  public void setId(Integer id) {
    this.id = id;
  }
  
  public void setIdFinca(Integer idFinca) {
    this.idFinca = idFinca;
  }
  
  public void setCalculoCMT(Boolean calculoCMT) {
    this.calculoCMT = calculoCMT;
  }
  
  public void setCuartosPositivosAP(Integer cuartosPositivosAP) {
    this.cuartosPositivosAP = cuartosPositivosAP;
  }
  
  public void setDLacProm(Integer dLacProm) {
    this.dLacProm = dLacProm;
  }
  
  public void setFecha(Date fecha) {
    this.fecha = fecha;
  }
  
  public void setNegativasP(Integer negativasP) {
    this.negativasP = negativasP;
  }
  
  public void setPCPositivos(Integer pCPositivos) {
    this.pCPositivos = pCPositivos;
  }
  
  public void setPrimerizas(Integer primerizas) {
    this.primerizas = primerizas;
  }
  
  public void setPrimerizasmuestreadas(Integer primerizasmuestreadas) {
    this.primerizasmuestreadas = primerizasmuestreadas;
  }
  
  public void setVacas(Integer vacas) {
    this.vacas = vacas;
  }
  
  public void setVacasmuestreadas(Integer vacasmuestreadas) {
    this.vacasmuestreadas = vacasmuestreadas;
  }
  
  public String toString()
  {
    return "FechaCMT(id=" + getId() + ", idFinca=" + getIdFinca() + ", calculoCMT=" + getCalculoCMT() + ", cuartosPositivosAP=" + getCuartosPositivosAP() + ", dLacProm=" + getDLacProm() + ", fecha=" + getFecha() + ", negativasP=" + getNegativasP() + ", pCPositivos=" + getPCPositivos() + ", primerizas=" + getPrimerizas() + ", primerizasmuestreadas=" + getPrimerizasmuestreadas() + ", vacas=" + getVacas() + ", vacasmuestreadas=" + getVacasmuestreadas() + ")";
  }
  
  /**
   * Equality compares ids only, with two null ids counted as equal, after canEqual lets a subclass
   * decline the match.
   */
  public boolean equals(Object o)
  {
    if (o == this) return true;
    if (!(o instanceof FechaCMT)) return false;
    FechaCMT other = (FechaCMT)o;
    if (!other.canEqual(this)) return false;
    Object this$id = getId();Object other$id = other.getId();
    if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false; return true;
  }
  
  protected boolean canEqual(Object other) {
    return other instanceof FechaCMT;
  }
  
  public int hashCode()
  {
    int PRIME = 59;
    int result = 1;
    // For example, id 12 hashes to 1 * 59 + 12 = 71. A null id hashes to 102, the same for every
    // unsaved instance.
    Object $id = getId();result = result * 59 + ($id == null ? 43 : $id.hashCode());
    return result;
  }
}
