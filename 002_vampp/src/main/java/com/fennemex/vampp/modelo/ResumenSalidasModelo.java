/*
 * Carries five values as one record, a String razon plus three Integer and one Double field, with
 * pass-through accessors, field-by-field equality, a matching hashCode and a toString in
 * declaration order. equals and hashCode check the numbers first and razon last; Lombok's @Data
 * keeps these hand-written methods, so they must change together with the fields.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class ResumenSalidasModelo {
  private String razon;
  private Integer animales;
  private Integer porcentaje;
  private Integer edadPromedio;
  private Double valorTotal;

  public String getRazon() {
    return razon;
  }

  public Integer getAnimales() {
    return animales;
  }

  public Integer getPorcentaje() {
    return porcentaje;
  }

  public Integer getEdadPromedio() {
    return edadPromedio;
  }

  public Double getValorTotal() {
    return valorTotal;
  }

  /**
   * No validation on set: null and any value in range of the type, including a negative
   * porcentaje, are stored as given.
   */
  public void setRazon(String razon) {
    this.razon = razon;
  }

  public void setAnimales(Integer animales) {
    this.animales = animales;
  }

  public void setPorcentaje(Integer porcentaje) {
    this.porcentaje = porcentaje;
  }

  public void setEdadPromedio(Integer edadPromedio) {
    this.edadPromedio = edadPromedio;
  }

  public void setValorTotal(Double valorTotal) {
    this.valorTotal = valorTotal;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    // A null argument fails instanceof, so equals(null) is false; canEqual below lets a subclass
    // refuse equality in both directions.
    if (!(o instanceof ResumenSalidasModelo)) return false;
    final ResumenSalidasModelo other = (ResumenSalidasModelo) o;
    if (!other.canEqual((Object) this)) return false;
    final Object this$animales = this.getAnimales();
    final Object other$animales = other.getAnimales();
    if (this$animales == null ? other$animales != null : !this$animales.equals(other$animales))
      return false;
    final Object this$porcentaje = this.getPorcentaje();
    final Object other$porcentaje = other.getPorcentaje();
    if (this$porcentaje == null ? other$porcentaje != null : !this$porcentaje.equals(other$porcentaje))
      return false;
    final Object this$edadPromedio = this.getEdadPromedio();
    final Object other$edadPromedio = other.getEdadPromedio();
    if (this$edadPromedio == null ? other$edadPromedio != null : !this$edadPromedio.equals(other$edadPromedio))
      return false;
    final Object this$valorTotal = this.getValorTotal();
    final Object other$valorTotal = other.getValorTotal();
    // valorTotal goes through Double.equals, which matches by bit pattern: NaN equals NaN and 0.0
    // differs from -0.0.
    if (this$valorTotal == null ? other$valorTotal != null : !this$valorTotal.equals(other$valorTotal))
      return false;
    final Object this$razon = this.getRazon();
    final Object other$razon = other.getRazon();
    if (this$razon == null ? other$razon != null : !this$razon.equals(other$razon)) return false;
    return true;
  }

  protected boolean canEqual(final Object other) {
    return other instanceof ResumenSalidasModelo;
  }

  @Override
  public int hashCode() {
    // Folds each field as result*59 plus its hash, 43 for null; animales=10 with porcentaje null
    // gives 1*59+10=69, then 69*59+43=4114.
    final int PRIME = 59;
    int result = 1;
    final Object $animales = this.getAnimales();
    result = result * PRIME + ($animales == null ? 43 : $animales.hashCode());
    final Object $porcentaje = this.getPorcentaje();
    result = result * PRIME + ($porcentaje == null ? 43 : $porcentaje.hashCode());
    final Object $edadPromedio = this.getEdadPromedio();
    result = result * PRIME + ($edadPromedio == null ? 43 : $edadPromedio.hashCode());
    final Object $valorTotal = this.getValorTotal();
    result = result * PRIME + ($valorTotal == null ? 43 : $valorTotal.hashCode());
    final Object $razon = this.getRazon();
    result = result * PRIME + ($razon == null ? 43 : $razon.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Null fields print as the word null through concatenation.
    return "ResumenSalidasModelo(razon=" + this.getRazon() + ", animales=" + this.getAnimales() + ", porcentaje=" + this.getPorcentaje() + ", edadPromedio=" + this.getEdadPromedio() + ", valorTotal=" + this.getValorTotal() + ")";
  }
}
