/*
 * Carries fourteen values as one record: one String, seven Integer and six Double fields, all
 * boxed so each can be null. Getters and setters pass values straight through, equals and hashCode
 * cover the same fourteen fields, and toString lists them in declaration order. equals and
 * hashCode visit lactancia last while toString puts it first; the order of checks does not change
 * whether two objects are equal, but the hash value depends on it. Lombok's @Data leaves these
 * hand-written methods in place, so they must be edited together when a field changes.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class ResumenProduccionySaludModelo {
  private String lactancia;
  private Integer vacas;
  private Integer dlac;
  private Double kilos;
  private Double grasa;
  private Double solidos;
  private Double proteina;
  private Double pdc;
  private Integer vRel;
  private Double cmtPositivos;
  private Integer mastitis;
  private Integer cojeras;
  private Integer metabolicas;
  private Integer gastroentericas;

  public String getLactancia() {
    return lactancia;
  }

  public Integer getVacas() {
    return vacas;
  }

  public Integer getDlac() {
    return dlac;
  }

  public Double getKilos() {
    return kilos;
  }

  public Double getGrasa() {
    return grasa;
  }

  public Double getSolidos() {
    return solidos;
  }

  public Double getProteina() {
    return proteina;
  }

  public Double getPdc() {
    return pdc;
  }

  /**
   * By the JavaBeans rule, a name after get whose first two letters are upper case is kept as is,
   * so getVRel and setVRel describe a property named VRel rather than vRel; code that binds by
   * property name sees that spelling.
   */
  public Integer getVRel() {
    return vRel;
  }

  public Double getCmtPositivos() {
    return cmtPositivos;
  }

  public Integer getMastitis() {
    return mastitis;
  }

  public Integer getCojeras() {
    return cojeras;
  }

  public Integer getMetabolicas() {
    return metabolicas;
  }

  public Integer getGastroentericas() {
    return gastroentericas;
  }

  /**
   * Setters take boxed types and store them as given, so passing null is allowed and clears the
   * value.
   */
  public void setLactancia(String lactancia) {
    this.lactancia = lactancia;
  }

  public void setVacas(Integer vacas) {
    this.vacas = vacas;
  }

  public void setDlac(Integer dlac) {
    this.dlac = dlac;
  }

  public void setKilos(Double kilos) {
    this.kilos = kilos;
  }

  public void setGrasa(Double grasa) {
    this.grasa = grasa;
  }

  public void setSolidos(Double solidos) {
    this.solidos = solidos;
  }

  public void setProteina(Double proteina) {
    this.proteina = proteina;
  }

  public void setPdc(Double pdc) {
    this.pdc = pdc;
  }

  public void setVRel(Integer vRel) {
    this.vRel = vRel;
  }

  public void setCmtPositivos(Double cmtPositivos) {
    this.cmtPositivos = cmtPositivos;
  }

  public void setMastitis(Integer mastitis) {
    this.mastitis = mastitis;
  }

  public void setCojeras(Integer cojeras) {
    this.cojeras = cojeras;
  }

  public void setMetabolicas(Integer metabolicas) {
    this.metabolicas = metabolicas;
  }

  public void setGastroentericas(Integer gastroentericas) {
    this.gastroentericas = gastroentericas;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // A null argument fails instanceof, so equals(null) is false.
    if (!(o instanceof ResumenProduccionySaludModelo)) return false;
    final ResumenProduccionySaludModelo other = (ResumenProduccionySaludModelo) o;
    // canEqual is asked of the other object so a subclass overriding it can refuse equality both
    // ways, keeping equals symmetric.
    if (!other.canEqual((Object) this)) return false;
    final Object this$vacas = this.getVacas();
    final Object other$vacas = other.getVacas();
    // Integer fields are compared with equals, not ==, so two separately boxed values such as 1000
    // match by value; two nulls also match.
    if (this$vacas == null ? other$vacas != null : !this$vacas.equals(other$vacas)) return false;
    final Object this$dlac = this.getDlac();
    final Object other$dlac = other.getDlac();
    if (this$dlac == null ? other$dlac != null : !this$dlac.equals(other$dlac)) return false;
    // Double.equals compares bit patterns, so a NaN field equals another NaN and 0.0 does not
    // equal -0.0; Double.hashCode follows the same rule, keeping the two methods consistent.
    final Object this$kilos = this.getKilos();
    final Object other$kilos = other.getKilos();
    if (this$kilos == null ? other$kilos != null : !this$kilos.equals(other$kilos)) return false;
    final Object this$grasa = this.getGrasa();
    final Object other$grasa = other.getGrasa();
    if (this$grasa == null ? other$grasa != null : !this$grasa.equals(other$grasa)) return false;
    final Object this$solidos = this.getSolidos();
    final Object other$solidos = other.getSolidos();
    if (this$solidos == null ? other$solidos != null : !this$solidos.equals(other$solidos))
      return false;
    final Object this$proteina = this.getProteina();
    final Object other$proteina = other.getProteina();
    if (this$proteina == null ? other$proteina != null : !this$proteina.equals(other$proteina))
      return false;
    final Object this$pdc = this.getPdc();
    final Object other$pdc = other.getPdc();
    if (this$pdc == null ? other$pdc != null : !this$pdc.equals(other$pdc)) return false;
    final Object this$vRel = this.getVRel();
    final Object other$vRel = other.getVRel();
    if (this$vRel == null ? other$vRel != null : !this$vRel.equals(other$vRel)) return false;
    final Object this$cmtPositivos = this.getCmtPositivos();
    final Object other$cmtPositivos = other.getCmtPositivos();
    if (this$cmtPositivos == null ? other$cmtPositivos != null : !this$cmtPositivos.equals(other$cmtPositivos))
      return false;
    final Object this$mastitis = this.getMastitis();
    final Object other$mastitis = other.getMastitis();
    if (this$mastitis == null ? other$mastitis != null : !this$mastitis.equals(other$mastitis))
      return false;
    final Object this$cojeras = this.getCojeras();
    final Object other$cojeras = other.getCojeras();
    if (this$cojeras == null ? other$cojeras != null : !this$cojeras.equals(other$cojeras))
      return false;
    final Object this$metabolicas = this.getMetabolicas();
    final Object other$metabolicas = other.getMetabolicas();
    if (this$metabolicas == null ? other$metabolicas != null : !this$metabolicas.equals(other$metabolicas))
      return false;
    final Object this$gastroentericas = this.getGastroentericas();
    final Object other$gastroentericas = other.getGastroentericas();
    if (this$gastroentericas == null ? other$gastroentericas != null : !this$gastroentericas.equals(other$gastroentericas))
      return false;
    // lactancia is checked after all numeric fields, so a String mismatch here is only reached
    // once every number has matched.
    final Object this$lactancia = this.getLactancia();
    final Object other$lactancia = other.getLactancia();
    if (this$lactancia == null ? other$lactancia != null : !this$lactancia.equals(other$lactancia))
      return false;
    return true;
  }

  protected boolean canEqual(Object other) {
    return other instanceof ResumenProduccionySaludModelo;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and folds each field as result*59 plus its hash, 43 for null; with vacas=3 and
    // dlac null the first steps give 1*59+3=62, then 62*59+43=3701. Integer.hashCode is the int
    // value itself, so the trace is exact; overflow in later steps wraps silently.
    final int PRIME = 59;
    int result = 1;
    final Object $vacas = this.getVacas();
    result = result * PRIME + ($vacas == null ? 43 : $vacas.hashCode());
    final Object $dlac = this.getDlac();
    result = result * PRIME + ($dlac == null ? 43 : $dlac.hashCode());
    final Object $kilos = this.getKilos();
    result = result * PRIME + ($kilos == null ? 43 : $kilos.hashCode());
    final Object $grasa = this.getGrasa();
    result = result * PRIME + ($grasa == null ? 43 : $grasa.hashCode());
    final Object $solidos = this.getSolidos();
    result = result * PRIME + ($solidos == null ? 43 : $solidos.hashCode());
    final Object $proteina = this.getProteina();
    result = result * PRIME + ($proteina == null ? 43 : $proteina.hashCode());
    final Object $pdc = this.getPdc();
    result = result * PRIME + ($pdc == null ? 43 : $pdc.hashCode());
    final Object $vRel = this.getVRel();
    result = result * PRIME + ($vRel == null ? 43 : $vRel.hashCode());
    final Object $cmtPositivos = this.getCmtPositivos();
    result = result * PRIME + ($cmtPositivos == null ? 43 : $cmtPositivos.hashCode());
    final Object $mastitis = this.getMastitis();
    result = result * PRIME + ($mastitis == null ? 43 : $mastitis.hashCode());
    final Object $cojeras = this.getCojeras();
    result = result * PRIME + ($cojeras == null ? 43 : $cojeras.hashCode());
    final Object $metabolicas = this.getMetabolicas();
    result = result * PRIME + ($metabolicas == null ? 43 : $metabolicas.hashCode());
    final Object $gastroentericas = this.getGastroentericas();
    result = result * PRIME + ($gastroentericas == null ? 43 : $gastroentericas.hashCode());
    // lactancia is folded in last, as in equals, so moving it to another position alters every
    // hash value without affecting equality.
    final Object $lactancia = this.getLactancia();
    result = result * PRIME + ($lactancia == null ? 43 : $lactancia.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Prints fields in declaration order with lactancia first, unlike equals and hashCode; nulls
    // appear as the word null and Doubles use Double.toString, e.g. 4.0 for four.
    return "ResumenProduccionySaludModelo(lactancia=" + this.getLactancia() + ", vacas=" + this.getVacas() + ", dlac=" + this.getDlac() + ", kilos=" + this.getKilos() + ", grasa=" + this.getGrasa() + ", solidos=" + this.getSolidos() + ", proteina=" + this.getProteina() + ", pdc=" + this.getPdc() + ", vRel=" + this.getVRel() + ", cmtPositivos=" + this.getCmtPositivos() + ", mastitis=" + this.getMastitis() + ", cojeras=" + this.getCojeras() + ", metabolicas=" + this.getMetabolicas() + ", gastroentericas=" + this.getGastroentericas() + ")";
  }
}
